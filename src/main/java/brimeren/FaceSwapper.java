/*
 * Blends face images in offscreen render passes and hands every result to a callback instead of
 * returning it. blendFaces runs two passes on one OffscreenSceneRenderer: the first draws
 * bgFaceImage through a mesh built from faceData, and its output bitmap then drives a second pass
 * that draws faceImage through the same mesh and color-matches the result to the first output.
 * blendWithFeather runs one pass that draws the background, the transformed face and a feather
 * mask into three render targets and composites them. Each method creates its own renderer and
 * releases it only in its final callback, after calling completion.
 */
package brimeren;

import android.graphics.Bitmap;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class FaceSwapper {
    /**
     * Merger has no fields, so this one shared instance serves every caller.
     */
    public static final Merger merger = new Merger(null);

    public static final class Merger {
        private Merger() {
        }

        /**
         * Ignores its argument and delegates to the private constructor; merger is built through
         * it with null.
         */
        public Merger(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * f scales faceData and so sets the output size. completion receives the color-adjusted
         * face bitmap, faceData moved by the scaled transform, and the face mesh moved the same
         * way, only after both render passes finish.
         */
        public final void blendFaces(final Bitmap faceImage, final FaceData faceData, float f, FaceData bgFaceData, final Bitmap bgFaceImage, final Function3<? super Bitmap, ? super FaceData, ? super Mesh, Unit> completion) {
            Intrinsics.checkNotNullParameter(faceImage, "faceImage");
            Intrinsics.checkNotNullParameter(faceData, "faceData");
            Intrinsics.checkNotNullParameter(bgFaceData, "bgFaceData");
            Intrinsics.checkNotNullParameter(bgFaceImage, "bgFaceImage");
            Intrinsics.checkNotNullParameter(completion, "completion");
            final FaceData.Scaled scaled = faceData.scaled(f);
            final Matrix2D transform = scaled.getTransform();
            // The output size is the scaled face size truncated to whole pixels, e.g. 300.8 by
            // 240.2 gives a 300 by 240 renderer, and both passes render at that size.
            final int width = (int) scaled.getSize().getWidth();
            final int height = (int) scaled.getSize().getHeight();
            final Matrix2D computeTransform = bgFaceData.computeTransform(faceData);
            // createMesh is built by faceData from the matrix of bgFaceData after computeTransform
            // is applied; it is reused for the face pass and again for completion.
            final Mesh createMesh = faceData.createMesh(bgFaceData.applyTransform(computeTransform).getMatrix());
            // it is createMesh moved by the inverse of computeTransform, and its texture frame
            // spans all of bgFaceImage, from (0, 0) to its width and height.
            final Mesh it = createMesh.transformed(computeTransform.invert());
            it.applyTextureFrame(new Bounds(0.0f, 0.0f, bgFaceImage.getWidth(), bgFaceImage.getHeight()));
            // The background sprite is placed by computeTransform times the scaled transform, then
            // times the scene's screen transform at draw time.
            final Matrix2D multiply = computeTransform.multiply(transform);
            final OffscreenSceneRenderer offscreenRenderer2 = new OffscreenSceneRenderer(width, height);
            // First pass: the first callback queues the draw, the second receives the rendered
            // bitmap and starts the second pass on this same renderer, so it cannot be released
            // here.
            offscreenRenderer2.render(new Function1() {
                @Override
                public final Object invoke(Object obj) {
                    final OffscreenScene scene = (OffscreenScene) obj;
                    Intrinsics.checkNotNullParameter(scene, "scene");
                    // Draws the background face warped onto the face geometry
                    scene.queue(new Function0() {
                        @Override
                        public final Object invoke() {
                            Sprite sprite = new Sprite("bg", bgFaceImage, new ImageFilter(null, null, null, 7, null), it);
                            sprite.getGeometry().setUvTransform(BufferUtils.INSTANCE.forOrientation(Orientation.UP, false));
                            sprite.getGeometry().setTransform(multiply.multiply(scene.getScreenTransform()));
                            sprite.draw(RenderTargetPoolKt.currentTarget((RenderTargetOwner) scene), true);
                            sprite.release();
                            return Unit.INSTANCE;
                        }
                    });
                    return Unit.INSTANCE;
                }
            }, new Function1() {
                @Override
                public final Object invoke(Object obj) {
                    final Bitmap bgBitmap = (Bitmap) obj;
                    Intrinsics.checkNotNullParameter(bgBitmap, "bgBitmap");
                    // Statistics are taken here because bgBitmap is recycled below, while
                    // transferColor still needs them after histogram matching.
                    final ImageStatistics bgStats = ColorTransfer.ops.computeStats(bgBitmap);
                    Bounds bounds = new Bounds(0.0f, 0.0f, faceImage.getWidth(), faceImage.getHeight());
                    // The face image's frame is applied to a copy, while createMesh itself is
                    // transformed again for completion below.
                    final Mesh fgMesh = createMesh.copy();
                    fgMesh.applyTextureFrame(bounds);
                    // Nested in the first pass's result callback, so the face pass starts only
                    // once bgBitmap exists.
                    offscreenRenderer2.render(new Function1() {
                        @Override
                        public final Object invoke(Object obj) {
                            final OffscreenScene scene = (OffscreenScene) obj;
                            Intrinsics.checkNotNullParameter(scene, "scene");
                            scene.queue(new Function0() {
                                @Override
                                public final Object invoke() {
                                    Sprite sprite = new Sprite("bg", faceImage, new ImageFilter(null, null, null, 7, null), fgMesh);
                                    sprite.getGeometry().setUvTransform(BufferUtils.INSTANCE.forOrientation(Orientation.UP, false));
                                    // Unlike the background sprite, the face is placed by the
                                    // scaled transform alone, without computeTransform.
                                    sprite.getGeometry().setTransform(transform.multiply(scene.getScreenTransform()));
                                    sprite.draw(RenderTargetPoolKt.currentTarget((RenderTargetOwner) scene), true);
                                    sprite.release();
                                    return Unit.INSTANCE;
                                }
                            });
                            return Unit.INSTANCE;
                        }
                    }, new Function1() {
                        @Override
                        public final Object invoke(Object obj) {
                            Bitmap fgBitmap = (Bitmap) obj;
                            Intrinsics.checkNotNullParameter(fgBitmap, "fgBitmap");
                            // Match the face colors to the background before handing the result back
                            Bitmap matchBitmap = HistogramMatcher.companion.matchBitmap(fgBitmap, bgBitmap);
                            Bitmap transferColor = ColorTransfer.ops.transferColor(matchBitmap, bgStats);
                            // Recycling comes after both color steps have read bgBitmap,
                            // matchBitmap and fgBitmap; only transferColor is kept.
                            bgBitmap.recycle();
                            matchBitmap.recycle();
                            fgBitmap.recycle();
                            FaceData applyTransform = faceData.applyTransform(transform);
                            Mesh transformed = createMesh.transformed(transform);
                            // completion runs before the renderer is released.
                            completion.invoke(transferColor, applyTransform, transformed);
                            offscreenRenderer2.release();
                            return Unit.INSTANCE;
                        }
                    });
                    return Unit.INSTANCE;
                }
            });
        }

        /**
         * Output has bg's size. computeTransform is called on fgFaceData with bgFaceData, receiver
         * and argument swapped relative to blendFaces; geometry is the mesh the feather mask is
         * drawn through, and completion gets the composited bitmap.
         */
        public final void blendWithFeather(final Bitmap bg, FaceData bgFaceData, final Bitmap fg, FaceData fgFaceData, final Mesh geometry, final Bitmap featherBitmap, final Function1<? super Bitmap, Unit> completion) {
            Intrinsics.checkNotNullParameter(bg, "bg");
            Intrinsics.checkNotNullParameter(bgFaceData, "bgFaceData");
            Intrinsics.checkNotNullParameter(fg, "fg");
            Intrinsics.checkNotNullParameter(fgFaceData, "fgFaceData");
            Intrinsics.checkNotNullParameter(geometry, "geometry");
            Intrinsics.checkNotNullParameter(featherBitmap, "featherBitmap");
            Intrinsics.checkNotNullParameter(completion, "completion");
            final Matrix2D computeTransform = fgFaceData.computeTransform(bgFaceData);
            final OffscreenSceneRenderer offscreenRenderer2 = new OffscreenSceneRenderer(bg.getWidth(), bg.getHeight());
            offscreenRenderer2.render(new Function1() {
                @Override
                public final Object invoke(Object obj) {
                    final OffscreenScene scene = (OffscreenScene) obj;
                    Intrinsics.checkNotNullParameter(scene, "scene");
                    scene.queue(new Function0() {
                        @Override
                        public final Object invoke() {
                            // The background fills a 1 by 1 plane in the current target; it is the
                            // only sprite here whose orientation call passes true.
                            Sprite backgroundSprite = new Sprite("bg", bg, new ImageFilter(null, null, null, 7, null), new PlaneGeometry(1, 1));
                            backgroundSprite.getGeometry().setUvTransform(BufferUtils.INSTANCE.forOrientation(Orientation.UP, true));
                            backgroundSprite.draw(RenderTargetPoolKt.currentTarget((RenderTargetOwner) scene), true);
                            backgroundSprite.release();
                            Sprite faceSprite = new Sprite("fg", fg, new ImageFilter(null, null, null, 7, null), new PlaneGeometry(1, 1));
                            // The face is sized by a projection of fg's width and height, moved by
                            // computeTransform and the screen transform, and drawn into the first
                            // target, apart from the background.
                            Projection projection = new Projection(fg.getWidth(), fg.getHeight());
                            Matrix2D fgTransform = BufferUtils.INSTANCE.forProjection(projection).multiply(computeTransform).multiply(scene.getScreenTransform());
                            faceSprite.getGeometry().setTransform(fgTransform);
                            faceSprite.getGeometry().setUvTransform(BufferUtils.INSTANCE.forOrientation(Orientation.UP, false));
                            faceSprite.draw(RenderTargetPoolKt.firstTarget((RenderTargetOwner) scene), true);
                            faceSprite.release();
                            // The feather mask goes through the supplied geometry into the second
                            // target, placed by the same computeTransform as the face.
                            Sprite featherSprite = new Sprite("feather", featherBitmap, new ImageFilter(null, null, null, 7, null), geometry);
                            featherSprite.getGeometry().setTransform(computeTransform.multiply(scene.getScreenTransform()));
                            featherSprite.draw(RenderTargetPoolKt.secondTarget((RenderTargetOwner) scene), true);
                            featherSprite.release();
                            // Composite background, face and feather mask into the next target
                            ImageLayer imageLayer = new ImageLayer(null, null);
                            // drawWith reads the three textures by id in the order current, first,
                            // second and writes into nextTarget, so it must follow the three draws
                            // above.
                            imageLayer.drawWith(RenderTargetPoolKt.currentTarget((RenderTargetOwner) scene).getTexture().getId(), RenderTargetPoolKt.firstTarget((RenderTargetOwner) scene).getTexture().getId(), RenderTargetPoolKt.secondTarget((RenderTargetOwner) scene).getTexture().getId(), RenderTargetPoolKt.nextTarget((RenderTargetOwner) scene), true);
                            imageLayer.release();
                            return Unit.INSTANCE;
                        }
                    });
                    return Unit.INSTANCE;
                }
            }, new Function1() {
                @Override
                public final Object invoke(Object obj) {
                    Bitmap bitmap = (Bitmap) obj;
                    Intrinsics.checkNotNullParameter(bitmap, "it");
                    // The composited bitmap reaches completion before the renderer is released.
                    completion.invoke(bitmap);
                    offscreenRenderer2.release();
                    return Unit.INSTANCE;
                }
            });
        }
    }
}
