package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class GlideImageLoader implements axk{

    /**
     * 单例
     */
    private static GlideImageLoader instance;
    private GlideImageLoader(){};
    /**
     * Double-checked lazy creation. The field is not volatile, so that guarantee rests on this
     * lock alone.
     */
    public static GlideImageLoader getInstance(){
        if(instance == null){
            synchronized (GlideImageLoader.class){
                if(instance == null){
                    instance = new GlideImageLoader();
                }
            }
        }

        return instance;
    }

    @Override
    public void a(Context context, String path, ImageView view) {
        // Same as b(), but adds the aay.c() option.
        ve.b(context).a(path).a(aay.c()).a(view);
    }

    @Override
    public void b(Context context, String path, ImageView view) {
        ve.b(context).f().a(path).a(view);
    }

    @Override
    public void c(Context context, String path, ImageView view) {
        ve.b(context).g().a(path).a(aay.c()).a(view);
    }

    @Override
    public Bitmap a(Context context , String path, int width, int height) throws Exception {
        // get() blocks until the bitmap is ready, so this must be called off the main thread. Load
        // failures are thrown to the caller.
        Bitmap bitmap = ve.b(context).f().a(path).a(width, height).get();
        return bitmap;
    }
}
