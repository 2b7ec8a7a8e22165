package com.fennomex.camera.lite.store.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.base.BaseActivity;
import com.fennomex.camera.lite.globalprop.SolidStoreConfig;
import com.fennomex.camera.lite.store.R;
import com.fennomex.camera.lite.store.StoreChangedEvent;
import com.fennomex.camera.lite.store.StoreClient;
import com.fennomex.camera.lite.store.view.SolidStoreLoadErrorView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;
import brimeren.ClassifyGroup;
import brimeren.ResponseCode;
import brimeren.SimpleMaterialParser;
import brimeren.StickerMaterial;
import brimeren.StoreConfigUtil;
import brimeren.StoreItemAdapter;
import brimeren.StoreUriHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * All materials of one store group in a grid ("More" on a group row, or the store_topic deep
 * link with type, classify and topic). Tapping one downloads or opens it as in the lists.
 */
public final class SolidStoreTopicMoreActivity extends BaseActivity {
    private static final String EXTRA_ID1 = "classify_id_1";
    private static final String EXTRA_ID2 = "classify_id_2";
    private static final String EXTRA_TITLE = "two_class_name";
    private static final String EXTRA_GROUP = "topic_group";
    private static final String EXTRA_FROM = "from_source";
    /** All of a group's materials are asked for at once. */
    private static final int PAGE_SIZE = 100;

    private int classifyId1;
    private int groupId;
    private StoreItemAdapter adapter;
    private SolidStoreLoadErrorView errorView;

    public static void launch(Context context, Integer classifyId1, Integer classifyId2, String twoClassName,
                              ClassifyGroup group, String from) {
        Intent intent = new Intent(context, SolidStoreTopicMoreActivity.class);
        intent.putExtra(EXTRA_ID1, classifyId1 != null ? classifyId1 : 0);
        intent.putExtra(EXTRA_ID2, classifyId2 != null ? classifyId2 : 0);
        intent.putExtra(EXTRA_TITLE, twoClassName);
        intent.putExtra(EXTRA_GROUP, group);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_solid_store_topic_more;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        ClassifyGroup group = (ClassifyGroup) intent.getSerializableExtra(EXTRA_GROUP);
        String title = group != null ? group.getClassifyName() : null;
        String from = intent.getStringExtra(EXTRA_FROM);
        classifyId1 = intent.getIntExtra(EXTRA_ID1, 0);
        groupId = group != null && group.getClassifyId() != null ? group.getClassifyId() : 0;
        StoreUriHandler uriHandler = new StoreUriHandler();
        if (uriHandler.handleUri(this, intent.getData())) {
            classifyId1 = uriHandler.getType();
            groupId = uriHandler.getTopic();
            from = uriHandler.getFrom();
        }

        ((TextView) findViewById(R.id.titlebar_text)).setText(title);
        findViewById(R.id.titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        errorView = findViewById(R.id.error_view);
        findViewById(R.id.store_load_failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, StoreConfigUtil.getLayoutColumns(classifyId1)));
        adapter = new StoreItemAdapter(this, true, from, intent.getStringExtra(EXTRA_TITLE));
        recyclerView.setAdapter(adapter);
        load();
    }

    private void load() {
        errorView.showLoadResult(false, null);
        errorView.showLoading(true);
        final Context appContext = getApplicationContext();
        Task.callInBackground(new Callable<List<StickerMaterial>>() {
            @Override
            public List<StickerMaterial> call() throws Exception {
                JSONObject params = new JSONObject();
                params.put("oneClassifyId", classifyId1);
                params.put("classifyId", groupId);
                params.put("page", 0);
                params.put("pageSize", PAGE_SIZE);
                JSONObject envelope = StoreClient.getInstance().post(appContext,
                        SolidStoreConfig.getInstance(appContext).getMaterialUrl(), params);
                return new SimpleMaterialParser(appContext).parse(envelope, false);
            }
        }).continueWith(new Continuation<List<StickerMaterial>, Void>() {
            @Override
            public Void then(Task<List<StickerMaterial>> task) {
                if (isFinishing()) {
                    return null;
                }
                errorView.showLoading(false);
                if (task.isFaulted()) {
                    Exception e = task.getError();
                    errorView.showLoadResult(true, e instanceof StoreClient.RequestException
                            ? ((StoreClient.RequestException) e).code : ResponseCode.CODE_UN_KNOW);
                } else if (task.getResult().isEmpty()) {
                    errorView.showLoadResult(true, ResponseCode.CODE_DATA_NULL);
                } else {
                    adapter.setResources(new ArrayList<>(task.getResult()));
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /** A download finished: the tiles show the new downloaded state. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoreChanged(StoreChangedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
