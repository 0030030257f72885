// Stand-in for boxing-impl (bilibili, not served by any registry here): a grid of the device's images (MediaStore) for single or multi selection, with an optional camera tile; returns the choice under Boxing.EXTRA_SELECTED_MEDIA.
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxingActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final int REQUEST_CAMERA = 1;
    private final List<ImageMedia> mMedias = new ArrayList<>();
    private final ArrayList<BaseMedia> mSelected = new ArrayList<>();
    private BoxingConfig mConfig;
    private BaseAdapter mAdapter;
    private Button mOk;
    private File mCameraFile;
    private int mCell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = (BoxingConfig) getIntent().getSerializableExtra(Boxing.EXTRA_CONFIG);
        if (mConfig == null) mConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        if (savedInstanceState != null) mCameraFile = (File) savedInstanceState.getSerializable("camera");
        mCell = getResources().getDisplayMetrics().widthPixels / 3;
        loadImages();
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(mAdapter = new GridAdapter());
        grid.setOnItemClickListener(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (mConfig.getMode() == BoxingConfig.Mode.MULTI_IMG) {
            mOk = new Button(this);
            mOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mSelected.isEmpty()) finishWith(mSelected);
                }
            });
            root.addView(mOk);
            updateOk();
        }
        setContentView(root);
    }

    /** The device's images, newest first. */
    private void loadImages() {
        Cursor c = null;
        try {
            c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (c != null && c.moveToNext()) {
                mMedias.add(new ImageMedia(c.getString(0), c.getString(1)));
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "无法读取相册", Toast.LENGTH_SHORT).show();
        } finally {
            if (c != null) c.close();
        }
    }

    private int cameraTiles() {
        return mConfig.getCameraRes() != 0 ? 1 : 0;
    }

    private void updateOk() {
        mOk.setText("确定(" + mSelected.size() + "/" + mConfig.getMaxCount() + ")");
        mOk.setEnabled(!mSelected.isEmpty());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < cameraTiles()) {
            openCamera();
            return;
        }
        ImageMedia media = mMedias.get(position - cameraTiles());
        if (mConfig.getMode() == BoxingConfig.Mode.SINGLE_IMG) {
            ArrayList<BaseMedia> one = new ArrayList<>();
            one.add(media);
            finishWith(one);
        } else if (mSelected.contains(media) || mSelected.size() < mConfig.getMaxCount()) {
            if (!mSelected.remove(media)) mSelected.add(media);
            mAdapter.notifyDataSetChanged();
            updateOk();
        } else {
            Toast.makeText(this, "最多只能选择" + mConfig.getMaxCount() + "张", Toast.LENGTH_SHORT).show();
        }
    }

    private void openCamera() {
        File dir = new File(BoxingFileHelper.getBoxingPathInDCIM());
        dir.mkdirs();
        mCameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mCameraFile != null && mCameraFile.exists()) {
            ArrayList<BaseMedia> shot = new ArrayList<>();
            shot.add(new ImageMedia(mCameraFile));
            finishWith(shot);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("camera", mCameraFile);
    }

    private void finishWith(ArrayList<BaseMedia> medias) {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Boxing.EXTRA_SELECTED_MEDIA, medias));
        finish();
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMedias.size() + cameraTiles();
        }

        @Override
        public Object getItem(int position) {
            return position < cameraTiles() ? null : mMedias.get(position - cameraTiles());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = new FrameLayout(BoxingActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCell));
            ImageView image = new ImageView(BoxingActivity.this);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (position < cameraTiles()) {
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setBackgroundColor(Color.DKGRAY);
                image.setImageResource(mConfig.getCameraRes());
                return cell;
            }
            ImageMedia media = mMedias.get(position - cameraTiles());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mConfig.getPlaceHolderRes() != 0) image.setImageResource(mConfig.getPlaceHolderRes());
            BoxingMediaLoader.getInstance().displayThumbnail(image, media.getPath(), mCell, mCell);
            int order = mSelected.indexOf(media);
            if (order >= 0) {
                TextView mark = new TextView(BoxingActivity.this);
                mark.setText(String.valueOf(order + 1));
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0xff00a8e1);
                mark.setGravity(Gravity.CENTER);
                cell.addView(mark, new FrameLayout.LayoutParams(mCell / 5, mCell / 5, Gravity.TOP | Gravity.END));
            }
            return cell;
        }
    }
}
