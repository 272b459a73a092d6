package com.bramerix.tourscool.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.bramerix.tourscool.R;

import unnamed.ImageUrlUtils;

/**
 *
 *  注意：
 *  1、如果要设置固定宽高：需要在外界布局文件写好宽高；
 *  2、如果宽高不固定：在image中设置
 */
public class FrescoImageView extends SimpleDraweeView {
    /**
     * Hierarchy that all setters below share; initDraweeHierarchy fills it on first use and it is
     * never cleared afterwards.
     */
    private GenericDraweeHierarchy mGenericDraweeHierarchy;
    /**
     * The builder is used only when the view has no hierarchy of its own.
     */
    private GenericDraweeHierarchyBuilder mGenericDraweeHierarchyBuilder;

    public FrescoImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init(context);
    }

    public FrescoImageView(Context context) {
        super(context);
        init(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyle) {
        super(context, attrs, defStyleAttr, defStyle);
        init(context);
    }

    /**
     * Static, so it is called once with an app-wide Context. Downsampling lets the ResizeOptions
     * from setImage shrink decoding for every image format, and the pool factory uses default pool
     * sizes.
     */
    public static void initialize(Context context){
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .setPoolFactory(new PoolFactory(PoolConfig.newBuilder().build()))
                .build();
        Fresco.initialize(context, imagePipelineConfig);
    }

    /**
     * Overrides the drawee method so a plain URI string also goes through the resizing path, with
     * no placeholder and no callback.
     */
    @Override
    public void setImageURI(@Nullable String uriString) {
       this.setImageURI(uriString,true);
    }

    /**
     * 设置图片
     *
     * @param uriString
     * @param isResize  根据当前控件宽高，修改图片请求成对应宽高的图片
     */
    public void setImageURI(String uriString, boolean isResize) {
        // The size comes from the layout params in pixels, and 200x200 is used only when the view
        // has none yet. MATCH_PARENT and WRAP_CONTENT give -1 and -2, which setImage treats as an
        // unknown size, so it skips both the sized URL and the ResizeOptions. For example, a width
        // of 300 and a height of 150 request a 300x150 variant.
        ViewGroup.LayoutParams params = getLayoutParams();
        int width = 200;
        int height = 200;
        if (params != null) {
            width = params.width;
            height = params.height;
        }
        setImage(uriString, -1, width, height, 0, 0, isResize, null);
    }

    /**
     * 加载本地图片
     *
     * @param localPath
     */
    public void setImageFile(String localPath) {
        setImageFile(localPath, true);
    }

    /**
     * 加载本地图片
     *
     * @param localPath
     */
    public void setImageFile(String localPath, boolean isResize) {
        // Same size lookup as setImageURI. Local paths never get their URL rewritten, but a
        // positive size still adds ResizeOptions in setImage.
        ViewGroup.LayoutParams params = getLayoutParams();
        int width = 200;
        int height = 200;
        if (params != null) {
            width = params.width;
            height = params.height;
        }
        setImageFile(width, height, localPath, isResize);
    }

    /**
     * 加载本地图片
     *
     * @param width
     * @param height
     * @param localPath
     * @param isResize
     */
    public void setImageFile(int width, int height, String localPath, boolean isResize) {
        setImageFile(width, height, localPath, isResize, null);
    }

    /**
     * @param width
     * @param height
     * @param localPath
     * @param isResize
     * @param loadCallback
     */
    public void setImageFile(int width, int height, String localPath, boolean isResize, ImageLoadCallback loadCallback) {
        setImage(localPath, -1, width, height, 0, 0, isResize, loadCallback);
    }

    /**
     * 加载图片
     *
     * @param url        网络地址或者本地文件path
     * @param placeholderResId 占位图片
     * @param width
     * @param height
     * @param cropWidth  裁剪宽度
     * @param cropHeight 裁剪高度
     * @param isResize   根据当前控件宽高修改图片请求大小；true：根据控件宽高； false：不修改
     * @param callback
     */
    public void setImage(String url, int placeholderResId, int width, int height, int cropWidth,
                         int cropHeight, boolean isResize, final ImageLoadCallback callback) {
        // Only a positive resource id sets a placeholder, so the -1 passed by the overloads keeps
        // whatever placeholder the hierarchy already has.
        if (placeholderResId > 0){
           setPlaceholderImage(placeholderResId);
        }
        // A null url becomes "", so the startsWith and Uri.parse calls below always get a string.
        url = TextUtils.isEmpty(url) ? "" : url;
        if (ImageUrlUtils.isLocalFile(url)) {
            if (!url.startsWith("file://")) {
                url = "file://" + url;
            }
        } else if (isResize) {
            // 重新构造图片请求网络地址，请求对应宽高的图片
            if (width > 0 && height > 0) {
                // The crop variant is chosen only when both crop sizes are positive. Every
                // overload in this class passes 0, 0, so they all take resizeUrl.
                if (cropWidth > 0 && cropHeight > 0) {
                    // 裁剪
                    url = ImageUrlUtils.buildOssUrl(width, height, cropWidth, cropHeight, url);
                } else {
                    url = ImageUrlUtils.resizeUrl(width, height, url);
                }
            } else {
                // When the size is unknown (zero or a negative layout constant), the URL still
                // goes through toWebpUrl without a size.
                url = ImageUrlUtils.toWebpUrl(url);
            }
        }
        // ResizeOptions are added whenever both sizes are positive, even for local files and when
        // isResize is false, so the decoded bitmap is downsampled toward the view size.
        ImageRequestBuilder requestBuilder = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url));
        if (width > 0 && height > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest request = requestBuilder.build();
        // Passing the old controller lets Fresco reuse it instead of allocating a new one;
        // auto-play starts animated images as soon as they are set.
        PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setAutoPlayAnimations(true)
                .setImageRequest(request);
        // Only the final-image and failure events reach the callback; the submit, release and
        // intermediate events do nothing.
        pipelineDraweeControllerBuilder.setControllerListener(new ControllerListener() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                onFinalImageReady(id, (ImageInfo) imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {
                onIntermediateImageReady(id, (ImageInfo) imageInfo);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {

            }

            // A helper called from onFinalImageSet, not an override. A missing ImageInfo is
            // reported as 0 by 0.
            public void onFinalImageReady(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (callback != null) {
                    if (imageInfo == null) {
                        callback.onImageSize(0, 0);
                    } else {
                        callback.onImageSize(imageInfo.getWidth(),
                                imageInfo.getHeight());
                    }
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (callback != null) {
                    callback.onLoadFailed(throwable);
                }
            }

            @Override
            public void onRelease(String id) {

            }

            public void onIntermediateImageReady(String id, @Nullable ImageInfo imageInfo) {
            }
        });
        PipelineDraweeController controller = (PipelineDraweeController) pipelineDraweeControllerBuilder.build();
        setController(controller);
        // Stores the final, possibly rewritten URL under R.id.image_view_url, not the string
        // passed in; getLoadUrl returns this value.
        setTag(R.id.image_view_url,url);
    }

    /**
     * The hierarchy is the view's own (with what its layout set), else built once, and then reused.
     * Every setter below edits the same hierarchy object, so scale type, placeholder and rounding
     * add up across calls.
     */
    private void initDraweeHierarchy() {
        if (mGenericDraweeHierarchyBuilder == null) {
            mGenericDraweeHierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());
        }
        if (mGenericDraweeHierarchy == null) {
            // Taking the existing hierarchy keeps attributes set in XML. The builder makes a new
            // one only when hasHierarchy is false.
            mGenericDraweeHierarchy = hasHierarchy() ? getHierarchy() : mGenericDraweeHierarchyBuilder.build();
        }
        setHierarchy(mGenericDraweeHierarchy);
    }

    /**
     * An overload, not an override, of ImageView.setScaleType. It sets how the drawee draws the
     * actual image, while setSuperScaleType reaches ImageView's own scale type.
     */
    public void setScaleType(ScalingUtils.ScaleType scaleType) {
        initDraweeHierarchy();
        mGenericDraweeHierarchy.setActualImageScaleType(scaleType);
    }

    public void setSuperScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    /**
     * 模糊图片
     *
     * @param imgUrl
     * @param 越大模糊效果越差
     */
    public void showUrlBlur(String imgUrl, int 越大模糊效果越差) {
        try {
            // The post-processor makes 6 blur passes with the given radius. This request has no
            // resize, callback or tag, so getLoadUrl still returns the URL from the last setImage
            // call.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl))
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(6, 越大模糊效果越差)).build();
            PipelineDraweeController controller = (PipelineDraweeController)
                    Fresco.newDraweeControllerBuilder()
                            .setOldController(getController())
                            .setImageRequest(request)
                            .build();
            setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The placeholder goes onto the shared hierarchy, so it also shows for later loads until it is
     * changed.
     */
    public void setPlaceholderImage(int resId) {
        initDraweeHierarchy();
        try {
            mGenericDraweeHierarchy.setPlaceholderImage(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlaceholderImage(Drawable drawable) {
        initDraweeHierarchy();
        try {
            mGenericDraweeHierarchy.setPlaceholderImage(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置圆角
     *
     * @param radius
     */
    public void setRadiu(float radius) {
        // Reuses the existing rounding params so that earlier settings on them survive; when there
        // are none, new params start from RoundingParams defaults.
        initDraweeHierarchy();
        RoundingParams roundingParams = mGenericDraweeHierarchy.getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        // A radius of 0 or less changes nothing but still reinstalls the params. A positive radius
        // turns circle mode off, so setCircle(true) is needed afterwards to get a circle again.
        if (radius > 0) {
            roundingParams.setRoundAsCircle(false);
            //设置圆角半径
            roundingParams.setCornersRadius(radius);
        }
        mGenericDraweeHierarchy.setRoundingParams(roundingParams);
        setHierarchy(mGenericDraweeHierarchy);
    }

    /**
     * 设置圆角，分别针对四个角
     *
     * @param topLeftRadius
     * @param topRightRadius
     * @param bottomRightRadius
     * @param bottomLeftRadius
     */
    public void setRadiu(float topLeftRadius, float topRightRadius,
                         float bottomRightRadius, float bottomLeftRadius) {
        initDraweeHierarchy();
        RoundingParams roundingParams = mGenericDraweeHierarchy.getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        // Any one positive corner switches to per-corner radii and clears circle mode. For
        // example, (8, 8, 0, 0) rounds only the top corners.
        if (topLeftRadius > 0
                || topRightRadius > 0
                || bottomRightRadius > 0
                || bottomLeftRadius > 0) {
            roundingParams.setRoundAsCircle(false);
            //设置圆角半径
            roundingParams.setCornersRadii(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
        }
        mGenericDraweeHierarchy.setRoundingParams(roundingParams);
        setHierarchy(mGenericDraweeHierarchy);
    }

    /**
     * 设置圆角（半径除以10）
     *
     * @param radius
     */
    public void setCustomRadius(float radius) {
        setCustomRadius(radius, 0);
    }

    /**
     * 设置圆角（半径除以10），可同时设置背景色
     *
     * @param radius
     * @param resColor 背景色
     */
    public void setCustomRadius(float radius, int resColor) {
        // Both branches divide by 10, so 80 gives a radius of 8 pixels. The background is set only
        // for a positive color resource id, and it uses the same radius so it matches the image's
        // rounded corners.
        if (resColor > 0) {
            radius = radius / 10;
            setRadiu(radius);
            setBackground(getGradientDrawable(radius, resColor));
        } else {
            setRadiu(radius / 10);
        }
    }

    /**
     * resColor is a color resource id, not a color value; it is resolved through the view's
     * resources.
     */
    public GradientDrawable getGradientDrawable(float radius, int resColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(getResources().getColor(resColor));
        return gradientDrawable;
    }

    /**
     * 设置成圆形图标
     *
     * @param isCircle
     */
    public void setCircle(boolean isCircle) {
        initDraweeHierarchy();
        RoundingParams params = mGenericDraweeHierarchy.getRoundingParams();
        if (params == null) {
            params = new RoundingParams();
        }
        // Sets circle mode either way and keeps the corner radii, so setCircle(false) falls back
        // to the radii from an earlier setRadiu.
        params.setRoundAsCircle(isCircle);
        mGenericDraweeHierarchy.setRoundingParams(params);
        setHierarchy(mGenericDraweeHierarchy);
    }

    /**
     * Empty hook that every constructor calls after super, for subclasses to override.
     */
    protected void init(Context context) {}

    /**
     * Called from the Fresco controller listener when loading ends: onImageSize gets the decoded
     * size, or onLoadFailed gets the error.
     */
    public interface ImageLoadCallback {
        void onImageSize(int width, int height);

        void onLoadFailed(Throwable e);
    }

    /**
     * Returns null if setImage has not run yet, since the tag is set only there.
     */
    public String getLoadUrl(){
        return (String)getTag(R.id.image_view_url);
    }
}
