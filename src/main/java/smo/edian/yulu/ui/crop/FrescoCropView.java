/*
 * A crop view built on Fresco: a SimpleDraweeView child shows the image fit-centered, and this
 * FrameLayout draws a dimmed mask, a 3x3 grid, a border and four corner dots over it.
 * setCropOptions starts the image load with this view as the controller listener. When the final
 * image arrives, computeCropRect maps the options' fractional rectangle onto the on-screen image
 * rectangle. Touch events then move or resize cropRect inside boundsRect, either freely or at a
 * locked aspect ratio, and an animator grows a too-small free box back to the minimum size.
 * buildCropOptions turns the box back into fractions of the image.
 */
package smo.edian.yulu.ui.crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.facebook.drawee.view.SimpleDraweeView;

import app.util.DensityUtils;

import java.io.Serializable;

import com.facebook.imagepipeline.image.ImageInfo;

import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.facebook.drawee.controller.ControllerListener;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

/**
 * 裁剪视图 基于Fresco
 */
public class FrescoCropView extends FrameLayout implements ControllerListener<ImageInfo> {

    /**
     * Child that displays the image. computeCropRect reads its size to work out where the
     * fit-centered image sits.
     */
    public SimpleDraweeView draweeView;

    public int overlayColor;  // 蒙版颜色
    public int lineColor; // 宫格线颜色
    public int borderColor; // 边框线颜色
    public float lineWidth; // 宫格线宽
    public float overlayMinSize; // 最小布局大小

    /**
     * Positive only when the options lock the ratio. It is width divided by height of the box, and
     * onTouchEvent then routes corner drags to resizeWithRatio.
     */
    public float aspectRatio = -1; // 长宽比
    public boolean imageReady; // 图片是否已经装在成功
    public PointF touchPoint = new PointF(); // 触摸点
    /**
     * Codes come from hitTestHandle: 0 is the box body, 1 to 4 are the bottom-right, bottom-left,
     * top-left and top-right corners, and -1 is outside.
     */
    public int activeHandle; // 激活拖动的边

    /**
     * These rectangles are in this view's coordinates, including padding, because the overlay is
     * drawn on this view's canvas.
     */
    public RectF imageRect = new RectF(); // 图片实际绘制大小
    public RectF cropRect = new RectF(); // 裁剪区域大小
    /**
     * The image rectangle cut to the view's own size. Every move and resize keeps cropRect inside
     * it.
     */
    public RectF boundsRect = new RectF(); // 边界限制

    public Paint paint; // 画笔
    public Interpolator interpolator = new AccelerateDecelerateInterpolator(); // 插值器
    public CropOptions options; // 裁剪参数

    public FrescoCropView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public FrescoCropView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FrescoCropView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FrescoCropView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Made on first use, then shared by every overlay pass. Each block in drawOverlay sets its own
     * colour, style and width first.
     */
    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
        }
        return paint;
    }

    /**
     * Children draw first, so the mask and handles land on top of the image. Nothing is drawn
     * until the first crop rectangle has been computed.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (imageReady) {
            drawOverlay(canvas, cropRect);
        }
    }

    @Override
    public void onRelease(String id) {

    }

    /**
     * The drawee may not be laid out yet when the image arrives, so its size can still be 0. In
     * that case the work is posted so it runs after layout, when updateCropForImage reads the real
     * size.
     */
    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        int w = draweeView.getWidth();
        int h = draweeView.getHeight();

        if (w < 1 || h < 1) {
            draweeView.post(() -> updateCropForImage(imageInfo));
        } else {
            computeCropRect(w, h, imageInfo.getWidth(), imageInfo.getHeight(), options);
        }

    }

    @Override
    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

    }

    @Override
    public void onSubmit(String id, Object obj) {

    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {

    }

    @Override
    public void onFailure(String id, Throwable throwable) {

    }

    public void releaseView() {
        draweeView = null;
    }

    /**
     * Tests the corners in a fixed order: bottom-right, bottom-left, top-left, top-right. On a
     * small box, where the touch squares overlap, the earlier corner wins. A touch inside the box
     * but away from the corners gives 0, and a touch anywhere else gives -1.
     */
    public final int hitTestHandle(RectF cropRect, float x, float y) {
        int result = -1;
        RectF box = new RectF();
        // With a 1dp line the square is 30dp across, much larger than the 6dp-radius dot that
        // drawOverlay paints.
        float touchRadius = 15.0F * lineWidth;
        box.set(cropRect.right - touchRadius, cropRect.bottom - touchRadius, cropRect.right + touchRadius, cropRect.bottom + touchRadius);
        if (box.contains(x, y)) {
            result = 1;
        } else {
            box.set(cropRect.left - touchRadius, cropRect.bottom - touchRadius, cropRect.left + touchRadius, cropRect.bottom + touchRadius);
            if (box.contains(x, y)) {
                result = 2;
            } else {
                box.set(cropRect.left - touchRadius, cropRect.top - touchRadius, cropRect.left + touchRadius, cropRect.top + touchRadius);
                if (box.contains(x, y)) {
                    result = 3;
                } else {
                    box.set(cropRect.right - touchRadius, cropRect.top - touchRadius, cropRect.right + touchRadius, cropRect.top + touchRadius);
                    if (box.contains(x, y)) {
                        result = 4;
                    } else {
                        if (cropRect.contains(x, y)) {
                            result = 0;
                        }

                    }
                }
            }
        }
        return result;

    }

    /**
     * The blur postprocessor is added only when both arguments are positive; otherwise the image
     * loads as it is. The listener is this view, which is how onFinalImageSet is reached.
     */
    public final DraweeController buildRequest(Uri uri, int blurRadius, int iterations) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);

        if (blurRadius > 0 && iterations > 0) {
            IterativeBoxBlurPostProcessor resize = new IterativeBoxBlurPostProcessor(blurRadius, iterations);
            builder.setPostprocessor(resize);
        }
        return Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setTapToRetryEnabled(true)
                .setImageRequest(builder.build())
                .setControllerListener(this)
                .build();
    }

    /**
     * Called by every constructor. The size defaults are converted from dp, so line width and
     * minimum box size scale with screen density.
     */
    public void init(Context context, AttributeSet attrs) {
        setClipToPadding(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        draweeView = new SimpleDraweeView(context);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        ProgressBarDrawable drawable = new ProgressBarDrawable();
        drawable.setColor(0xffffffff);
        hierarchy.setProgressBarImage(drawable, ScalingUtils.ScaleType.FIT_X);
        // The fit-center scaling is what computeCropRect reproduces when it works out where the
        // image is drawn.
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        addView(draweeView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        overlayColor = Color.argb(88, 0, 0, 0);
        lineColor = Color.argb(180, 255, 255, 255);
        borderColor = 0xFFFFFFFF;
        lineWidth = DensityUtils.dpToPx(1);
        overlayMinSize = DensityUtils.dpToPx(30);
    }

    /**
     * Posted from onFinalImageSet, so by the time it runs the drawee has its laid-out size.
     */
    public final void updateCropForImage(ImageInfo image) {
        computeCropRect(draweeView.getWidth(), draweeView.getHeight(), image.getWidth(), image.getHeight(), options);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setOverlayBackgroundColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
    }

    public void setOverlayMinSize(float overlayMinSize) {
        this.overlayMinSize = overlayMinSize;
        invalidate();
    }

    /**
     * Rotation is stored in the options and applied to the drawee as a view property. imageRect
     * and cropRect are not recomputed.
     */
    public void setRotate(float rotate) {
        if (options == null) {
            return;
        }
        options.rotate = rotate;
        if (draweeView == null) return;
        draweeView.setRotation(rotate);
    }

    /**
     * width and height are the view area; w and h are the image's pixel size. Once imageReady is
     * set, later calls return at once until setCropOptions clears the flag.
     */
    public final void computeCropRect(float width, float height, float w, float h, CropOptions options) {
        if (imageReady) return;

        // Reproduces the fit-center result. Example: a 1000x500 view with a 2000x2000 image gives
        // imgRatio 1 and vRatio 2. The view is wider, so realWidth is 500, adjustLeft is 250, and
        // imageRect is (250, 0, 750, 500) plus padding.
        float imgRatio = w * 1.0f / h;
        float paddingTop = getPaddingTop();
        float paddingLeft = getPaddingLeft();
        float vRatio = width * 1.0f / height;
        if (vRatio > imgRatio) { // view 比图片宽 按高度适配
            float realWidth = imgRatio * height;
            float adjustLeft = (width - realWidth) / 2;
            imageRect.set(adjustLeft + paddingLeft, paddingTop, realWidth + adjustLeft + paddingLeft, paddingTop + height);
        } else {
            float realHeight = width / imgRatio;
            float adjustTop = (height - realHeight) / 2;
            imageRect.set(paddingLeft, adjustTop + paddingTop, width + paddingLeft, adjustTop + paddingTop + realHeight);
        }
        // 未设置裁剪区域时 按比例居中生成默认区域
        if (Math.abs(options.right - options.left) < 0.00001 && Math.abs(options.bottom - options.top) < 0.00001) {
            // Reached only when the stored rectangle has no width and no height. With a target
            // size, the largest centred box of that ratio is fitted. Example: a square image with
            // 400x300 (ratio 1.333) takes the else branch; adjust is (500 - 375) / 2 = 62.5,
            // giving (0, 0.125, 1, 0.875). Without a target size, the middle 60% of each side is
            // used.
            if (options.getRatio() > 0) {
                if (imgRatio > options.getRatio()) {
                    float adjust = (imageRect.width() - options.getRatio() * imageRect.height()) / 2;
                    options.setRect(adjust / imageRect.width(), 0f, (adjust + imageRect.height() * options.getRatio()) / imageRect.width(), 1.0f);
                } else {
                    float adjust = (imageRect.height() - imageRect.width() / options.getRatio()) / 2;
                    options.setRect(0f, adjust / imageRect.height(), 1.0f, (adjust + imageRect.width() / options.getRatio()) / imageRect.height());
                }
            } else {
                options.setRect(0.2f, 0.2f, 0.8f, 0.8f);
            }
        }
        // 更新裁剪框大小
        cropRect.set(imageRect.left + imageRect.width() * options.left
                , imageRect.top + imageRect.height() * options.top
                , imageRect.left + imageRect.width() * options.right
                , imageRect.top + imageRect.height() * options.bottom);
        // aspectRatio is assigned only here. Without lockRatio it is reset to -1, which makes
        // dragging free-form.
        if (options.lockRatio) {
            // The ratio is taken from the box as just placed, so a lock without a target size
            // keeps whatever shape the stored rectangle had.
            aspectRatio = cropRect.width() / cropRect.height();
        } else {
            aspectRatio = -1;
        }
        draweeView.setRotation(this.options.rotate);
        // The clipping to 0 and the view's width and height matters when the drawee is rotated or
        // padded and the image rectangle runs past the view.
        boundsRect.set(Math.max(0, imageRect.left), Math.max(0, imageRect.top), Math.min(getWidth(), imageRect.right), Math.min(getHeight(), imageRect.bottom));
        // Set last so dispatchDraw and onTouchEvent only see a complete set of rectangles.
        imageReady = true;
        invalidate();
    }

    /**
     * Options are stored even when invalid. The return value tells the caller whether a load was
     * started.
     */
    public boolean setCropOptions(CropOptions options) {
        this.options = options;
        if (options == null || !options.isValid()) {
            return false;
        }
        // Cleared before the load so the coming onFinalImageSet recomputes the box instead of
        // returning early.
        imageReady = false;
        draweeView.setController(buildRequest(Uri.parse(options.uri), options.iterations, options.blurRadius));
        return true;

    }

    /**
     * Gestures with more than one finger are not handled here. Deltas are measured from the
     * previous event, not from the first touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() != 1) {
            return super.onTouchEvent(event);
        }

        int actionMask = event.getActionMasked();
        switch (actionMask) {
            case MotionEvent.ACTION_DOWN: {
                activeHandle = hitTestHandle(cropRect, event.getX(), event.getY());
                // Returning false for a touch outside the box means the rest of that gesture is
                // not delivered to this view.
                if (activeHandle < 0) {
                    return false;
                }
                touchPoint.set(event.getX(), event.getY());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx, dy;
                dx = event.getX() - touchPoint.x;
                dy = event.getY() - touchPoint.y;
                // Moving the body only shifts the box. clampCropRect pushes it back inside the
                // bounds without changing its size.
                if (activeHandle == 0) { // 拖动边框比例永远不变
                    cropRect.offset(dx, dy);
                    clampCropRect();
                } else {
                    // With a locked ratio, resizeWithRatio enforces the minimum size during the
                    // drag. A free drag can shrink the box below it, and the release branch fixes
                    // that.
                    if (aspectRatio > 0) {
                        resizeWithRatio(dx, dy, aspectRatio, overlayMinSize);
                    } else {
                        moveHandle(dx, dy);
                    }
                }
                // The stored point is updated after every move, so each step applies only the
                // motion since the last event.
                touchPoint.set(event.getX(), event.getY());
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Only corner drags in free mode can leave the box below the minimum, so only they
                // trigger the spring-back animation.
                if (activeHandle > 0) {
                    if (aspectRatio < 0.0001) {
                        // 没锁定比例 超出limit 回弹
                        animateToMinSize(activeHandle, overlayMinSize);
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * Used when a free drag pushes one edge past the opposite edge. A horizontal flip swaps left
     * and right (1 and 2, 3 and 4); a vertical flip swaps top and bottom (1 and 4, 2 and 3). Codes
     * 0 and -1 come back unchanged.
     */
    public final int flipHandle(int handle, boolean flipHorizontally) {
        int result = handle;
        switch (handle) {
            case 1:
                result = flipHorizontally ? 2 : 4;
                break;
            case 2:
                result = flipHorizontally ? 1 : 3;
                break;
            case 3:
                result = flipHorizontally ? 4 : 2;
                break;
            case 4:
                result = flipHorizontally ? 3 : 1;
                break;
        }
        return result;
    }

    /**
     * The mask is drawn as four pieces. The top and bottom pieces span the full width, while the
     * side pieces cover only the box's height, so no area is darkened twice.
     */
    public final void drawOverlay(Canvas canvas, RectF cropRect) {
        final int cw = canvas.getWidth();
        final int ch = canvas.getHeight();
        final Paint p = getPaint();

        {
            p.setStyle(Paint.Style.FILL);
            p.setColor(overlayColor);
            canvas.drawRect(0, 0, cw, cropRect.top, p);
            canvas.drawRect(0, cropRect.bottom, cw, ch, p);
            canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, p);
            canvas.drawRect(cropRect.right, cropRect.top, cw, cropRect.bottom, p);
        }

        {
            p.setColor(lineColor);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(lineWidth);

            canvas.save();
            // 3*3 原点在左上角
            canvas.translate(cropRect.left, cropRect.top);
            // Two vertical and two horizontal lines at thirds of the box, drawn in box-local
            // coordinates after the translate.
            final int c = 3;
            final float xStep = (cropRect.right - cropRect.left) / (float) c;
            final float yStep = (cropRect.bottom - cropRect.top) / (float) c;

            Path path = new Path();
            for (int i = 1; i < c; i++) {
                float x = i * xStep;
                path.moveTo(x, 0);
                path.lineTo(x, c * yStep);
            }
            for (int i = 1; i < c; i++) {
                float y = i * yStep;
                path.moveTo(0, y);
                path.lineTo(c * xStep, y);
            }
            // 只绘制网格线
            canvas.drawPath(path, p);

            canvas.restore();
        }
        {
            // Style is still STROKE from the grid block. The border is drawn one and a half times
            // as thick as the grid lines.
            p.setColor(borderColor);
            p.setStrokeWidth(1.5f * lineWidth);
            canvas.drawRect(cropRect, p);
        }
        // 绘制四个点
        {
            p.setColor(borderColor);
            p.setStyle(Paint.Style.FILL);

            p.setShadowLayer(2.0f * lineWidth, 0, 0, Color.GRAY);

            final float r = 6f * lineWidth;
            canvas.drawCircle(cropRect.left, cropRect.top, r, p);
            canvas.drawCircle(cropRect.left, cropRect.bottom, r, p);
            canvas.drawCircle(cropRect.right, cropRect.top, r, p);
            canvas.drawCircle(cropRect.right, cropRect.bottom, r, p);

            // The paint is shared, so the shadow must be removed or the next frame's mask and
            // lines would get it too.
            p.clearShadowLayer();
        }
    }

    /**
     * The corner's signed move is the larger of dx and dy. A wide box (ratio above 1) applies it
     * to the width and derives the height; a tall or square box does the reverse. Minimum size is
     * applied next, then the bounds, and each step re-derives the other side so the ratio holds.
     */
    public final void resizeWithRatio(float dx, float dy, float ratio, float minSize) {
        switch (activeHandle) {
            case 1: { // right bottom
                // Example: ratio 2, dx 10, dy 4. x is 10, so right moves out by 10 and bottom
                // moves down by 5.
                float x = Math.abs(dx) > Math.abs(dy) ? dx : dy;
                if (ratio > 1.0f) {
                    cropRect.right += x;
                    cropRect.bottom = cropRect.top + cropRect.width() / ratio;
                } else {
                    cropRect.bottom += x;
                    cropRect.right = cropRect.left + cropRect.height() * ratio;
                }
                if (cropRect.width() < minSize) {
                    cropRect.right = cropRect.left + minSize;
                    cropRect.bottom = cropRect.top + minSize / ratio;
                }
                if (cropRect.height() < minSize) {
                    cropRect.bottom = cropRect.top + minSize;
                    cropRect.right = cropRect.left + minSize * ratio;
                }

                if (cropRect.right > boundsRect.right) {
                    cropRect.right = boundsRect.right;
                    cropRect.bottom = cropRect.top + cropRect.width() / ratio;
                }

                if (cropRect.bottom > boundsRect.bottom) {
                    cropRect.bottom = boundsRect.bottom;
                    cropRect.right = cropRect.left + cropRect.height() * ratio;
                }

                break;
            }
            case 2: { // left bottom
                // dx is negated because this corner grows leftward; since the line below subtracts
                // x, left still moves by dx. For a vertical drag, dy keeps its sign because the
                // bottom edge grows downward.
                float x = Math.abs(dx) > Math.abs(dy) ? -dx : dy;
                if (ratio > 1.0f) {
                    cropRect.left -= x;
                    cropRect.bottom = cropRect.top + cropRect.width() / ratio;
                } else {
                    cropRect.bottom += x;
                    cropRect.left = cropRect.right - cropRect.height() * ratio;
                }
                if (cropRect.width() < minSize) {
                    cropRect.left = cropRect.right - minSize;
                    cropRect.bottom = cropRect.top + minSize / ratio;
                }
                if (cropRect.height() < minSize) {
                    cropRect.bottom = cropRect.top + minSize;
                    cropRect.left = cropRect.right - minSize * ratio;
                }

                if (cropRect.left < boundsRect.left) {
                    cropRect.left = boundsRect.left;
                    cropRect.bottom = cropRect.top + cropRect.width() / ratio;
                }

                if (cropRect.bottom >= boundsRect.bottom) {
                    cropRect.bottom = boundsRect.bottom;
                    cropRect.left = cropRect.right - cropRect.height() * ratio;
                }
                break;
            }
            // Both edges here grow toward smaller coordinates, so the raw delta is used and a
            // negative move enlarges the box.
            case 3: { // left top
                float x = Math.abs(dx) > Math.abs(dy) ? dx : dy;
                if (ratio > 1.0f) {
                    cropRect.left += x;
                    cropRect.top = cropRect.bottom - cropRect.width() / ratio;
                } else {
                    cropRect.top += x;
                    cropRect.left = cropRect.right - cropRect.height() * ratio;
                }
                if (cropRect.width() < minSize) {
                    cropRect.left = cropRect.right - minSize;
                    cropRect.top = cropRect.bottom - minSize / ratio;
                }
                if (cropRect.height() < minSize) {
                    cropRect.top = cropRect.bottom - minSize;
                    cropRect.left = cropRect.right - minSize * ratio;
                }
                if (cropRect.left < boundsRect.left) {
                    cropRect.left = boundsRect.left;
                    cropRect.top = cropRect.bottom - cropRect.width() / ratio;
                }
                if (cropRect.top < boundsRect.top) {
                    cropRect.top = boundsRect.top;
                    cropRect.left = cropRect.right - cropRect.height() * ratio;
                }

                break;
            }
            case 4: { // right top
                // Horizontal drags are negated because the line below subtracts x, so right moves
                // by dx. Vertical drags move the top edge directly.
                float x = Math.abs(dx) > Math.abs(dy) ? -dx : dy;
                if (ratio > 1.0f) {
                    cropRect.right -= x;
                    cropRect.top = cropRect.bottom - cropRect.width() / ratio;
                } else {
                    cropRect.top += x;
                    cropRect.right = cropRect.left + cropRect.height() * ratio;
                }
                if (cropRect.width() < minSize) {
                    cropRect.right = cropRect.left + minSize;
                    cropRect.top = cropRect.bottom - minSize / ratio;
                }
                if (cropRect.height() < minSize) {
                    cropRect.top = cropRect.bottom - minSize;
                    cropRect.right = cropRect.left + minSize * ratio;
                }
                if (cropRect.right > boundsRect.right) {
                    cropRect.right = boundsRect.right;
                    cropRect.top = cropRect.bottom - cropRect.width() / ratio;
                }
                if (cropRect.top < boundsRect.top) {
                    cropRect.top = boundsRect.top;
                    cropRect.right = cropRect.left + cropRect.height() * ratio;
                }
                break;
            }
        }
    }

    /**
     * Shifts without resizing, one edge at a time. If the box is larger than the bounds on an
     * axis, the right or bottom shift runs last and decides where it ends.
     */
    public final void clampCropRect() {
        if (cropRect.left < boundsRect.left) {
            cropRect.offset(boundsRect.left - cropRect.left, 0);
        }
        if (cropRect.top < boundsRect.top) {
            cropRect.offset(0, boundsRect.top - cropRect.top);
        }
        if (cropRect.right > boundsRect.right) {
            cropRect.offset(boundsRect.right - cropRect.right, 0);
        }
        if (cropRect.bottom > boundsRect.bottom) {
            cropRect.offset(0, boundsRect.bottom - cropRect.bottom);
        }
    }

    // dx,dy为相对cropRect的值
    public final void moveHandle(float dx, float dy) {
        // Free resize: the dragged corner follows the finger, and nothing enforces the minimum
        // size here.
        switch (activeHandle) {
            case 1:
                cropRect.right += dx;
                cropRect.bottom += dy;
                break;
            case 2:
                cropRect.left += dx;
                cropRect.bottom += dy;
                break;
            case 3:
                cropRect.left += dx;
                cropRect.top += dy;
                break;
            case 4:
                cropRect.right += dx;
                cropRect.top += dy;
                break;
        }

        // If the edges cross, they are swapped and the handle code is flipped, so the finger keeps
        // its corner. Example: handle 1 with left at 100 dragged to right 90 becomes left 90,
        // right 100, handle 2.
        if (cropRect.left > cropRect.right) {
            float x = cropRect.left;
            cropRect.left = cropRect.right;
            cropRect.right = x;
            activeHandle = flipHandle(activeHandle, true);
        }

        if (cropRect.top > cropRect.bottom) {
            float y = cropRect.top;
            cropRect.top = cropRect.bottom;
            cropRect.bottom = y;
            activeHandle = flipHandle(activeHandle, false);
        }

        // Each edge is clamped on its own, so running into the bounds trims the box instead of
        // shifting it.
        if (cropRect.left < boundsRect.left) {
            cropRect.left = boundsRect.left;
        }
        if (cropRect.top < boundsRect.top) {
            cropRect.top = boundsRect.top;
        }
        if (cropRect.right > boundsRect.right) {
            cropRect.right = boundsRect.right;
        }
        if (cropRect.bottom > boundsRect.bottom) {
            cropRect.bottom = boundsRect.bottom;
        }
    }

    /**
     * M values are the current width and height; N values are the targets, each raised to at least
     * minSize. Nothing animates if both are already large enough.
     */
    public final void animateToMinSize(int handle, float minSize) {
        if (handle < 1) {
            return;
        }
        final float leftM = cropRect.width();
        final float topM = cropRect.height();
        final float leftN = Math.max(leftM, minSize);
        final float topN = Math.max(topM, minSize);
        // 小于精度
        if (Math.abs(leftN - leftM) < 0.001 && Math.abs(topN - topM) < 0.001) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // The listener captures the start and end sizes once, so every frame interpolates from the
        // same values.
        animator.addUpdateListener(animation -> applyAnimatedResize(handle, leftM, leftN, topM, topN, animation));
        animator.setInterpolator(interpolator);
        animator.setDuration(280).start();
    }

    /**
     * The corner opposite the handle stays fixed and the size is interpolated. Example: width 20,
     * minimum 30, v 0.5 gives width 25. The box is then clamped, which can shift it back inside
     * the bounds.
     */
    public final void applyAnimatedResize(int handle, float xM, float xN, float yM, float yN, ValueAnimator animation) {
        final float v = (float) animation.getAnimatedValue();
        switch (handle) {
            case 1: // 右下角
                cropRect.right = cropRect.left + xM + (xN - xM) * v;
                cropRect.bottom = cropRect.top + yM + (yN - yM) * v;
                break;
            case 2:  // 左下角
                cropRect.left = cropRect.right - (xM + (xN - xM) * v);
                cropRect.bottom = cropRect.top + yM + (yN - yM) * v;
                break;
            case 3: // 左上角
                cropRect.left = cropRect.right - (xM + (xN - xM) * v);
                cropRect.top = cropRect.bottom - (yM + (yN - yM) * v);
                break;
            case 4: // 右上角
                cropRect.right = cropRect.left + xM + (xN - xM) * v;
                cropRect.top = cropRect.bottom - (yM + (yN - yM) * v);
                break;
            default:
                break;
        }
        clampCropRect();
        invalidate();
    }

    /**
     * Returns null before the first crop rectangle exists. Otherwise it writes back into the same
     * options object it holds and returns it.
     */
    public CropOptions buildCropOptions() {
        if (!imageReady) {
            return null;
        }
        options.rotate = draweeView.getRotation();
        // Inverse of the mapping in computeCropRect. Example: imageRect (250, 0, 750, 500) and
        // cropRect (300, 50, 700, 450) give (0.1, 0.1, 0.9, 0.9).
        options.setRect(
                (this.cropRect.left - imageRect.left) / imageRect.width(),
                (this.cropRect.top - imageRect.top) / imageRect.height(),
                (this.cropRect.right - imageRect.left) / imageRect.width(),
                (this.cropRect.bottom - imageRect.top) / imageRect.height()
        );
        return options;
    }

    /**
     * Serializable, so it can be passed as a whole through an Intent or a Bundle. The outer view
     * reads and writes its private fields directly, which Java allows for a nested class.
     */
    public static class CropOptions implements Serializable {
        private String uri;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private float left, top, right, bottom; // 裁剪区域 0.0f--1.0f 相对于原图大小的百分比
        private float rotate; // 旋转角度
        private int quality = 80; // 图片质量
        /**
         * Together these set the target ratio that computeCropRect uses for the default box.
         */
        private int width, height; // 裁剪宽高 为0表示不指定
        private boolean lockRatio; // 锁定裁剪框比例
        private int blurRadius, iterations; // 显示模糊度

        public int getBlurRadius() {
            return blurRadius;
        }

        public float getBottom() {
            return bottom;
        }

        public Bitmap.CompressFormat getFormat() {
            return format;
        }

        public int getHeight() {
            return height;
        }

        public int getIterations() {
            return iterations;
        }

        public float getLeft() {
            return left;
        }

        public int getQuality() {
            return quality;
        }

        /**
         * Returns 0 unless both sizes are at least 1, for example 400x300 gives 1.333. The crop
         * view treats 0 as having no target ratio.
         */
        public float getRatio() {
            if (height < 1 || width < 1) {
                return 0f;
            }
            return width * 1.0f / height;
        }

        public float getRight() {
            return right;
        }

        public float getRotate() {
            return rotate;
        }

        public float getTop() {
            return top;
        }

        public String getUri() {
            return uri;
        }

        public int getWidth() {
            return width;
        }

        public boolean isLockRatio() {
            return lockRatio;
        }

        /**
         * Only checks that a URI string is present. It does not check that the URI can be loaded.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(uri);
        }

        /**
         * No range check. Values are taken as fractions of the image's width and height.
         */
        public CropOptions setRect(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            return this;
        }

        public CropOptions(String uri) {
            this.uri = uri;
        }

        /**
         * Each setter writes straight into the single options instance, and build returns that
         * same instance.
         */
        public static class CropOptionsBuilder {
            public CropOptions options;

            public CropOptionsBuilder(String uri) {
                options = new CropOptions(uri);
            }

            public CropOptions build() {
                return options;
            }

            public CropOptionsBuilder setBlurRadius(int blurRadius) {
                options.blurRadius = blurRadius;
                return this;
            }

            public CropOptionsBuilder setFormat(Bitmap.CompressFormat format) {
                options.format = format;
                return this;
            }

            public CropOptionsBuilder setIterations(int iterations) {
                options.iterations = iterations;
                return this;
            }

            public CropOptionsBuilder setLockRatio(boolean lockRatio) {
                options.lockRatio = lockRatio;
                return this;
            }

            public CropOptionsBuilder setQuality(int quality) {
                options.quality = quality;
                return this;
            }

            public CropOptionsBuilder setRect(float left, float top, float right, float bottom) {
                options.setRect(left, top, right, bottom);
                return this;
            }

            public CropOptionsBuilder setRotate(float rotate) {
                options.rotate = rotate;
                return this;
            }

            public CropOptionsBuilder setSize(int w, int h) {
                options.width = w;
                options.height = h;
                return this;
            }
        }
    }
}
