package c.f.a.a;

import android.app.Activity;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;

/** Stand-in (stubs/): ShowcaseView and its builder under their obfuscated names, handed on to ShowcaseView. */
public class t {
    public final ShowcaseView view;

    t(ShowcaseView view) {
        this.view = view;
    }

    public void setTarget(Target target) {
        view.setTarget(target);
    }

    public void setContentText(CharSequence text) {
        view.setContentText(text);
    }

    public void setButtonPosition(RelativeLayout.LayoutParams params) {
        view.setButtonPosition(params);
    }

    public void setButtonText(CharSequence text) {
        view.setButtonText(text);
    }

    /** Whether it shows. */
    public boolean F() {
        return view.isShowing();
    }

    /** Hides it. */
    public void a() {
        view.hide();
    }

    /** Replaces what the button does. */
    public void a(View.OnClickListener listener) {
        view.overrideButtonClick(listener);
    }

    public static class a_2 {
        private final ShowcaseView.Builder builder;

        public a_2(Activity activity, boolean newStyle) {
            builder = new ShowcaseView.Builder(activity, newStyle);
        }

        public a_2 g() {
            builder.withMaterialShowcase();
            return this;
        }

        /** Shown once for this id. */
        public a_2 a(long shotId) {
            builder.singleShot(shotId);
            return this;
        }

        public a_2 a() {
            builder.blockAllTouches();
            return this;
        }

        public a_2 d(int theme) {
            builder.setStyle(theme);
            return this;
        }

        public a_2 e() {
            builder.useDecorViewAsParent();
            return this;
        }

        public a_2 a(Button button) {
            builder.replaceEndButton(button);
            return this;
        }

        public a_2 b(TextPaint paint) {
            builder.setContentTitlePaint(paint);
            return this;
        }

        public a_2 a(Target target) {
            builder.setTarget(target);
            return this;
        }

        public a_2 a(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public a_2 a(TextPaint paint) {
            builder.setContentTextPaint(paint);
            return this;
        }

        public t b() {
            return new t(builder.build());
        }
    }
}
