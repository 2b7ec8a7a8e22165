package brimeren;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;
import localserver.api.GalleryEndpoints;

/** The cutout backgrounds' Unsplash page: collections, then a collection's photos, from the proxy. */
@RunWith(RobolectricTestRunner.class)
public class UnsplashRequestTest {

    private static <P extends RequestUseCase.ResponseValues> P run(RequestUseCase<?, P> useCase, Runnable execute,
                                                             List<Object> answers) throws InterruptedException {
        execute.run();
        await(() -> !answers.isEmpty());
        assertTrue("error " + answers.get(0), !(answers.get(0) instanceof ResponseCode));
        return (P) answers.get(0);
    }

    private static <P> RequestUseCase.UseCaseCallback<P> into(List<Object> answers) {
        return new RequestUseCase.UseCaseCallback<P>() {
            @Override
            public void onSuccess(P response) {
                answers.add(response);
            }

            @Override
            public void onError(ResponseCode code) {
                answers.add(code);
            }

            @Override
            public void onNext(P response) {
                answers.add(response);
            }
        };
    }

    @Test
    public void collectionsThenPhotosComeFromTheProxy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.startAll(app);
        try {
            List<Object> answers = new ArrayList<>();
            CategoryRequest categories = new CategoryRequest(app);
            CategoryRequest.Response collections = run(categories, () -> RequestDispatcher.getInstance().execute(
                    categories, new CategoryRequest.Params(true), new CollectionParser(), into(answers)), answers);
            assertEquals(2, collections.getItems().size());
            assertEquals("Sky", collections.getItems().get(0).getName());

            answers.clear();
            int sky = collections.getItems().get(0).getClassifyId();
            AssetRequest assets = new AssetRequest(app);
            AssetRequest.Response page = run(assets, () -> RequestDispatcher.getInstance().execute(
                    assets, new AssetRequest.Params(sky, 1, 80, true), new UnsplashParser(app), into(answers)), answers);
            assertEquals(Arrays.asList(sky), server.endpoints(GalleryEndpoints.class).photoRequests);
            assertFalse(page.hasMore());
            StickerInfo photo = (StickerInfo) page.getItems().get(0).getStickers().get(0);
            assertEquals("sky-1", photo.getStickerId());
            assertNotNull(photo.getDownloadUrl());
            assertTrue(photo.getDownloadUrl().endsWith("gallery/files/unsplash_sky.png"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aLateLoadMorePageOfAnEarlierSearchIsDropped() {
        SearchPresenter presenter = new SearchPresenter(RuntimeEnvironment.getApplication());
        List<Object> shown = new ArrayList<>();
        presenter.attachView(new PresenterView() {
            @Override
            public void onDataLoaded(Object data, boolean first, boolean refresh) {
                shown.add(data);
            }

            @Override
            public void onLoadError(ResponseCode errorCode) {
            }
        });
        presenter.search("ocean");
        presenter.loadMore("ocean");
        presenter.search("sky");
        // Page 2 of "ocean" answers only now, after the search for "sky" began.
        presenter.onSuccess(new SearchUseCase.SearchResponse(2, 20, 21, Arrays.asList("ocean-21")));
        assertTrue(shown.isEmpty());
    }
}
