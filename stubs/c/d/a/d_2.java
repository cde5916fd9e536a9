package c.d.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.ViewTarget;

import c.d.a.h.h;

/** Stand-in (stubs/): Glide's entry and requests under their obfuscated names, handed on to Glide. */
public class d_2 {

    public static Manager a(Context context) {
        return new Manager(Glide.with(context));
    }

    public static Manager a(Fragment fragment) {
        return new Manager(Glide.with(fragment));
    }

    public static class Manager {
        private final RequestManager glide;

        Manager(RequestManager glide) {
            this.glide = glide;
        }

        public Request load(String path) {
            return new Request(glide.load(path));
        }

        public Request a(Integer resourceId) {
            return new Request(glide.load(resourceId));
        }

        public Request a(Bitmap bitmap) {
            return new Request(glide.load(bitmap));
        }
    }

    public static class Request {
        private final RequestBuilder<?> request;

        Request(RequestBuilder<?> request) {
            this.request = request;
        }

        public Request a(h options) {
            return new Request(request.apply(options.options));
        }

        public ViewTarget<ImageView, ?> a(ImageView view) {
            return request.into(view);
        }
    }
}
