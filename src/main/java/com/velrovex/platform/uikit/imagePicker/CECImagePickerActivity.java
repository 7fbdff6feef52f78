/*
 * Lets the user browse device images by folder, select some, compress them and hand the resulting
 * file URLs back to the caller. onCreate binds the bars and picker view and attaches their
 * listeners, then asks for storage permission. Only a grant starts queryImages, which reads the
 * options and scans the media store off the main thread. buildImageData groups the rows into an
 * all-images list, a map from parent directory to images, and a folder list; updateImageView and
 * the folder panel display these. selectedImages is filled by selectListener and shared by the OK
 * button, which compresses and returns, and by the preview button, whose result onActivityResult
 * forwards.
 */
package com.velrovex.platform.uikit.imagePicker;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.BitmapCompressUtil;
import com.velrovex.base.util.Md5Utils;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.platform.uikit.imagePicker.widget.CECImagePickerBottomBar;
import com.velrovex.platform.uikit.imagePicker.widget.CECImagePickerTopBar;
import com.velrovex.platform.uikit.imagePicker.widget.CECImagePickerView;
import com.velrovex.platform.uikit.picturePreview.CECPicturePreviewActivity;

import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.ViewIds;

import app.image.ImageLoader;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;

import app.bootstrap.ModuleRegistry;

import app.storage.PrefsHelper;

import app.inquiry.vm2.InquiryViewModel;

import app.selection.FilterCallback;

import picker.FilterSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;

import listener.ViewClickListener;

/**
 * The router annotation makes this activity reachable by this path string, so callers need not
 * reference the class.
 */
@Route(path = "/uiKit/imagePicker")
public class CECImagePickerActivity extends CECBaseActivity {
    /**
     * Its OK state follows the selection count through selectListener, and its OK button starts
     * compression.
     */
    public CECImagePickerTopBar bar;
    public CECImagePickerView pickerView;

    public CECImagePickerBottomBar pickerBtBar;
    /**
     * Inflated by updateImageView only when the scan yields no images.
     */
    public ViewStub pickerEmpty;

    /**
     * Assigned inside the query pipeline on the io thread; mediaObserver reuses it, so that
     * observer depends on queryImages having run.
     */
    public ContentResolver resolver;

    /**
     * Kept in selection order; each item's selectedIndex is its 1-based position here, and
     * selectListener keeps the two in step.
     */
    public ArrayList<FilterSource> selectedImages = new ArrayList<>();

    /**
     * The same list object is stored in folderMap under the all-images label, so an insert into
     * one shows in the other.
     */
    public List<FilterSource> images;
    /**
     * Keys are parent directory paths plus the localized all-images label; the first element of
     * each directory list is that folder's representative and carries its image count.
     */
    public HashMap<String, List<FilterSource>> folderMap;
    /**
     * Index 0 is the all-images entry, followed by the first-seen image of each directory, in
     * date-modified descending order.
     */
    public ArrayList<FilterSource> folderList;
    /**
     * Folder key remembered in preferences between runs; it defaults to the all-images label.
     */
    public String lastFolder;
    /**
     * Position of lastFolder within folderList, passed to the folder fragment when it is first
     * created.
     */
    public int currentFolderIndex = 0;

    // 参数
    public int imageCount = 9;
    /**
     * These defaults apply unless query params or intent extras override them; the size, quality
     * and file type go to BitmapCompressUtil and to the preview screen.
     */
    public int maxWidth = 1080;
    public int maxHeight = 1920;
    public float quality = 1.0f;
    public String imageFileType = "png";
    /**
     * Chooses how results go back: when empty, through the result intent; otherwise through
     * ObjectCacheUtil.
     */
    public String moduleName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityByPath("uiKit/imagePicker");
        setContentView(LayoutRes.activityImagePicker);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // The loader's setup here is paired with its release in onDestroy, so its lifetime matches
        // this activity's.
        ImageLoader.getInstance().init(this, 48);

        // 绑定
        bindViews();

        // 绑定监听函数
        setupBarListeners();
        // bindViews must come before both setup calls, because the listeners are attached to the
        // views it looks up.
        setupPickerListeners();

        // Scanning starts only after permission is granted; a denial and a failed request both
        // show a toast and close the picker.
        PermissionUtils.requestStorage(new PermissionCallback() {
            @Override
            public void onGranted() {
                queryImages();
            }

            @Override
            public void onDenied(String deniedPermission) {
                ToastUtils.showShortToast(getString(StringRes.permissionDenied));
                finish();
            }

            @Override
            public void onRequestFailed(String message) {
                ToastUtils.showShortToast(getString(StringRes.permissionDenied));
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageLoader.getInstance().release();
    }

    /**
     * Resolves the picker options, then runs the media-store scan and hands the grouped result to
     * updateImageView on the main thread.
     */
    public final void queryImages() {
        // 解析参数
        Map<String, Object> params = getQueryParams();
        // When query params exist the intent is not read at all, and each value overrides its
        // default only if it has the expected type; for example, imageCount given as the string
        // "5" is ignored and 9 stays.
        if (params != null) {
            Object count = params.get("imageCount");
            if (count instanceof Number) {
                imageCount = ((Number) count).intValue();
            }
            Object widthObj = params.get("maxWidth");
            if (widthObj instanceof Number) {
                maxWidth = ((Number) widthObj).intValue();
            }
            Object heightObj = params.get("maxHeight");
            if (heightObj instanceof Number) {
                maxHeight = ((Number) heightObj).intValue();
            }
            Object qualityObj = params.get("quality");
            if (qualityObj instanceof Number) {
                quality = ((Number) qualityObj).floatValue();
            }
            Object fileTypeObj = params.get("imageFileType");
            if (fileTypeObj instanceof String) imageFileType = fileTypeObj.toString();

            Object moduleObj = params.get("moduleName");
            if (moduleObj instanceof String) moduleName = moduleObj.toString();

        } else {
            Intent intent = getIntent();
            if (intent != null) {
                imageCount = intent.getIntExtra("imageCount", imageCount);
                maxWidth = intent.getIntExtra("maxWidth", maxWidth);
                maxHeight = intent.getIntExtra("maxHeight", maxHeight);
                quality = intent.getFloatExtra("quality", quality);
                // getStringExtra returns null for a missing key; the check below restores "png",
                // while moduleName stays null.
                imageFileType = intent.getStringExtra("imageFileType");
                moduleName = intent.getStringExtra("moduleName");
            }
        }

        if (TextUtils.isEmpty(imageFileType)) imageFileType = "png";

        // 执行查询逻辑
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The query and buildImageData both run on the io thread, and results arrive on the main
        // thread. In RxJava 2 a null cursor from query makes the map step fail, so that case
        // reaches onError rather than buildImageData's null branch.
        Single.just(imageUri).map(new Function<Uri, Cursor>() {
            @Override
            public Cursor apply(Uri uri) throws Exception {
                resolver = getContentResolver();
                String pro[] = {
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                };
                // Newest first, so index 0 of every list and each folder's representative are the
                // most recently modified images.
                String sort = MediaStore.Images.Media.DATE_MODIFIED + " desc";
                return resolver.query(imageUri, pro, null, null, sort);
            }
        }).map(new Function<Cursor, Map<String, Object>>() {
            @Override
            public Map<String, Object> apply(Cursor cursor) throws Exception {
                return buildImageData(cursor);
            }
        }).compose(bindLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Map<String, Object>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        hideLoading();
                        // When buildImageData took an early return, the map holds only "img", so
                        // these three fields become null and updateImageView shows the empty view.
                        images = ((List<FilterSource>) map.get("images"));
                        folderMap = ((HashMap<String, List<FilterSource>>) map.get("folders"));
                        folderList = ((ArrayList<FilterSource>) map.get("folderList"));
                        updateImageView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The fields keep their previous values (null on the first load), so
                        // updateImageView falls through to the empty view.
                        hideLoading();
                        updateImageView();
                    }
                });
    }

    /**
     * The casts assume the layout ids refer to these widget types.
     */
    public final void bindViews() {
        bar = ((CECImagePickerTopBar) findViewById(ViewIds.imagePickerTopBar));
        pickerView = ((CECImagePickerView) findViewById(ViewIds.imagePickerView));
        pickerBtBar = ((CECImagePickerBottomBar) findViewById(ViewIds.imagePickerBottomBar));
        pickerEmpty = ((ViewStub) findViewById(ViewIds.imagePickerEmpty));
    }

    public final void setupBarListeners() {
        bar.setImagePickerReturnListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });

        bar.setImagePickerOkListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Without this guard, compression would run over an empty list and return an empty
                // URL list.
                if (selectedImages.isEmpty()) {
                    ToastUtils.showShortToast(getString(StringRes.noImageSelected));
                    return;
                }

                // 进行压缩
                compressSelectedImages();
            }
        });
    }

    /**
     * 压缩选择的图片
     */
    public void compressSelectedImages() {
        // If no external files directory is available, the method returns with no message and the
        // picker stays open.
        File dir = getExternalFilesDir("imagePicker");
        if (dir == null) return;
        if (!dir.exists()) dir.mkdirs();
        final String folderPath = dir.getAbsolutePath();
        // collect folds the selected images, in order, into one list and turns the stream into a
        // Single, so the images are compressed one after another on the io thread.
        Observable.fromIterable(selectedImages).collect(new Callable<ArrayList<String>>() {
            @Override
            public ArrayList<String> call() throws Exception {
                return new ArrayList<>();
            }
        }, new BiConsumer<ArrayList<String>, FilterSource>() {
            @Override
            public void accept(ArrayList<String> result, FilterSource image) throws Exception {
                // The output name comes from the MD5 of the source path. Picking the same source
                // again, for example /a/x.jpg with type png, writes to the same <md5>.png file in
                // the imagePicker directory instead of adding a copy.
                String md5 = Md5Utils.stringMd5(image.getPath());
                String fileName = md5 + "." + imageFileType;
                String outFilePath = folderPath + File.separator + fileName;

                String newFilePath = BitmapCompressUtil.compressImage(
                        image.getPath(),
                        outFilePath,
                        imageFileType,
                        maxWidth,
                        maxHeight,
                        quality
                );
                // An empty return marks a failed compression; that image is dropped, so the URL
                // list can be shorter than the selection.
                if (!TextUtils.isEmpty(newFilePath)) {
                    result.add("file://" + newFilePath);
                }
            }
        }).map(new Function<ArrayList<String>, Map<String, Object>>() {
            @Override
            public Map<String, Object> apply(ArrayList<String> list) throws Exception {
                Map<String, Object> map = new HashMap<>();
                map.put("imageUrls", list);
                map.put("moduleName", moduleName);
                map.put("type", 1);
                return map;
            }
        }).compose(bindLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Map<String, Object>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        // Loading is shown as soon as the pipeline subscribes and is hidden on
                        // both success and error.
                        showLoadingDefault();
                    }

                    @Override
                    public void onSuccess(Map<String, Object> stringArrayListMap) {
                        hideLoading();
                        // With no moduleName, the URL list goes back under "fetchImageUrls" in the
                        // result intent. Otherwise the whole map (URLs, moduleName, type) is
                        // queued in ObjectCacheUtil with that tag, and the result carries no data.
                        if (TextUtils.isEmpty(moduleName)) {
                            Intent intent = new Intent();
                            intent.putExtra("type", 1);
                            intent.putStringArrayListExtra("fetchImageUrls", (ArrayList<String>) stringArrayListMap.get("imageUrls"));
                            setResult(RESULT_OK, intent);
                        } else {
                            ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("fetchImageUrls", stringArrayListMap));
                            setResult(RESULT_OK);
                        }
                        finish();

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // Cancellation produces no toast; other failures show one and the picker
                        // stays open.
                        if (!(e instanceof CancellationException)) {
                            ToastUtils.showShortToast("压缩图片失败");
                        }
                    }
                });

    }

    /**
     * Walks the cursor once, building the all-images list, the per-directory map and the folder
     * list, and sets currentFolderIndex as a side effect. The cursor is closed on every path
     * except null.
     */
    public final Map<String, Object> buildImageData(Cursor cursor) {
        Map<String, Object> map = new HashMap<>();
        // A null cursor or one with no rows yields a map holding only the "img" key, so the caller
        // finds no "images" entry.
        if (cursor == null) {
            map.put("img", Collections.EMPTY_LIST);
            return map;
        }

        if (!cursor.moveToFirst()) {
            cursor.close();
            map.put("img", Collections.EMPTY_LIST);
            return map;
        }

        ArrayList<FilterSource> imageList = new ArrayList<>();
        HashMap<String, List<FilterSource>> folders = new HashMap<>();
        ArrayList<FilterSource> folderList = new ArrayList<>();

        // 默认全部选项
        FilterSource filterSourceAll = new FilterSource();
        String allString = getString(StringRes.allImages);
        filterSourceAll.setFolderPath(allString);
        filterSourceAll.setFolderName(allString);
        // The all-images entry maps to imageList itself rather than to a copy.
        folders.put(allString, imageList);
        folderList.add(filterSourceAll);

        // Read before the loop so that each newly seen directory can be compared against it.
        lastFolder = PrefsHelper.INSTANCE.getString("ec_pre_data", "last_folder", allString);
        do {
            FilterSource filterSource = new FilterSource();
            filterSource.setMaxCount(imageCount);
            filterSource.setFolderName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
            filterSource.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
            filterSource.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            filterSource.setPath(path);
            File file = new File(path);
            String parent = file.getParent();
            filterSource.setFolderPath(parent);
            imageList.add(filterSource);

            // For a known directory, the image is appended and the list's first element gains a
            // count. For example, three images in /a give that first entry a count of 3.
            if (folders.containsKey(parent)) {
                List<FilterSource> list = folders.get(parent);
                if (list != null) {
                    list.add(filterSource);
                    FilterSource item = list.get(0);
                    item.setCount(item.getCount() + 1);
                }
            } else {
                List<FilterSource> list = new ArrayList<>();
                list.add(filterSource);
                filterSource.setCount(1);
                folders.put(parent, list);
                folderList.add(filterSource);
                // Example: if the directories appear in the order /a, /b and lastFolder is /b, the
                // index becomes 2, because 0 is the all-images entry and 1 is /a.
                if (lastFolder.equals(parent)) {
                    currentFolderIndex = folderList.size() - 1;
                }
            }
        } while (cursor.moveToNext());
        cursor.close();

        filterSourceAll.setCount(imageList.size());
        // The all-images entry takes the newest image as its cover; get(0) cannot fail, because
        // the loop ran at least once.
        filterSourceAll.setPath(imageList.get(0).getPath());

        map.put("images", imageList);
        map.put("folders", folders);
        map.put("folderList", folderList);
        return map;
    }

    public final void setupPickerListeners() {
        // The "image_folder" tag is shared with toggleFolderPanel and onBackPressed, which find
        // the same fragment through it.
        pickerBtBar.setImagePickerFolderListen(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                FragmentManager manager = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                Fragment fragment = manager.findFragmentByTag("image_folder");
                if (fragment == null) {
                    // The selection observer is registered just before the fragment is first
                    // added, so the folder choice is wired once per fragment creation.
                    observeFolderSelection();
                    // Passes folderList and currentFolderIndex, so this press must come after the
                    // scan has filled them.
                    fragment = CECImagePickerFolderFragment.newInstance(folderList, currentFolderIndex);
                    transaction.add(ViewIds.imagePickerFolderContainer, fragment, "image_folder");
                    transaction.commit();
                } else {
                    // Later presses only show or hide the existing panel.
                    toggleFolderPanel();
                }

            }
        });

        pickerBtBar.setImagePickerPreViewListen(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (selectedImages.isEmpty()) {
                    ToastUtils.showShortToast(getString(StringRes.noImageSelected));
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(CECImagePickerActivity.this, CECPicturePreviewActivity.class);
                intent.putExtra("image_index", 0);

                // Passes paths in selection order, so the preview's order matches the selection
                // numbers.
                ArrayList<String> imageList = new ArrayList<>();
                for (int i = 0; i < selectedImages.size(); i++) {
                    imageList.add(selectedImages.get(i).getPath());
                }

                // Forwards the compression options and moduleName so the preview can finish the
                // job; request code 257 is the one onActivityResult accepts.
                ModuleRegistry.getInstance().getModule("/uiKit/picturePreview")
                        .withInt("maxWidth",maxWidth)
                        .withInt("maxHeight",maxHeight)
                        .withFloat("quality",quality)
                        .withString("imageFileType",imageFileType)
                        .withString("moduleName",moduleName)
                        .withStringArrayList("image_list", imageList)
                        .navigateForResult(CECImagePickerActivity.this,257);
            }
        });

    }

    /**
     * The ViewModel is scoped to this activity, and every string it emits here is treated as a
     * folder key.
     */
    public final void observeFolderSelection() {
        ViewModelProviders.of(this)
                .get(InquiryViewModel.class)
                .getErrorMessage().observe(this, folderName -> showFolderImages(folderName));
    }

    /**
     * Always closes the panel first, then looks the key up in folderMap; an empty key, a missing
     * map or an unknown key leaves the grid as it was.
     */
    private void showFolderImages(String folderName) {
        toggleFolderPanel();
        if (TextUtils.isEmpty(folderName)) return;
        HashMap<String, List<FilterSource>> filterSourceHashMap = folderMap;
        if (filterSourceHashMap == null) return;
        List<FilterSource> list = filterSourceHashMap.get(folderName);
        if (list == null) return;

        // 设置文件夹名字
        if (getString(StringRes.allImages).equals(folderName)) {
            pickerBtBar.setImagePickerFolderName(folderName);
        } else {
            if (!list.isEmpty()) {
                pickerBtBar.setImagePickerFolderName(list.get(0).getFolderName());
            }
        }
        pickerView.setImageList(list, selectListener);
    }

    /**
     * Either inflates the empty view with a back button that closes the picker, or fills the grid
     * from lastFolder's list.
     */
    public final void updateImageView() {
        if (images == null || images.isEmpty()) {
            View emptyView = pickerEmpty.inflate();
            AppCompatTextView tv = emptyView.findViewById(ViewIds.imagePickerEmptyBack);
            tv.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    finish();
                }
            });
            return;
        }

        // A remembered folder with no images now falls back to all images; the index resets to 0
        // and the all-images label (the folderPath of folderList's first entry) is saved as the
        // new lastFolder.
        List<FilterSource> list = folderMap.get(lastFolder);
        if (list == null) {
            pickerView.setImageList(images, selectListener);
            currentFolderIndex = 0;
            lastFolder = folderList.get(0).getFolderPath();
            PrefsHelper.INSTANCE.putString("ec_pre_data", "last_folder", lastFolder);
        } else {
            // 设置文件夹名字
            if (getString(StringRes.allImages).equals(lastFolder)) {
                pickerBtBar.setImagePickerFolderName(lastFolder);
            } else {
                if (!list.isEmpty()) {
                    pickerBtBar.setImagePickerFolderName(list.get(0).getFolderName());
                }
            }

            pickerView.setImageList(list, selectListener);
        }
    }

    /**
     * Flips the folder panel's visibility; it does nothing until the fragment has been added.
     */
    public final void toggleFolderPanel() {
        FragmentManager manager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag("image_folder");
        if (fragment == null) return;

        if (fragment.isHidden()) {
            transaction.show(fragment);
        } else {
            transaction.hide(fragment);
        }
        transaction.commit();
    }

    /**
     * On select, the item is appended and numbered; the method returns the new count, for example
     * 3 after the third pick.
     */
    public final FilterCallback selectListener = new FilterCallback() {
        @Override
        public int applyTo(FilterSource item, boolean selected) {
            if (selected) {
                selectedImages.add(item);
                item.setSelectedIndex(selectedImages.size());
            } else {
                // Example: with A=1, B=2 and C=3 selected, deselecting B removes index 1,
                // renumbers C to 2 and returns 1. An item not found falls through and returns the
                // current size.
                int index = selectedImages.indexOf(item);
                if (index >= 0) {
                    selectedImages.remove(item);
                    for (int i = index; i < selectedImages.size(); i++) {
                        FilterSource pi = selectedImages.get(i);
                        pi.setSelectedIndex(pi.getSelectedIndex() - 1);
                    }
                    bar.setImagePickerOkState(selectedImages.size());
                    return index;
                }
            }

            bar.setImagePickerOkState(selectedImages.size());
            return selectedImages.size();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result from the preview started with request code 257.
        if (resultCode != RESULT_OK || requestCode != 257) {
            return;
        }

        // The preview's data is passed through only when there is no moduleName; otherwise the
        // result is OK with no data.
        if (TextUtils.isEmpty(moduleName) && data != null) {
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag("image_folder");
        // A visible folder panel is closed first; only when none is shown does back leave the
        // picker.
        if (fragment == null || fragment.isHidden()) {
            super.onBackPressed();
            return;
        }

        transaction.hide(fragment);
        transaction.commit();
    }

    // Adds the newest image from the media store to the lists and folder map
    public ContentObserver mediaObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri == null) {
                return;
            }
            // Changes for anything other than external image content are ignored.
            if (uri.toString().contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                String[] projection = {
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                };
                // LIMIT 1 appended to the sort clause returns only the most recently modified row;
                // this uses the resolver saved by queryImages.
                Cursor cursor = resolver
                        .query(uri, projection, null, null,
                                MediaStore.Images.Media.DATE_MODIFIED + " desc LIMIT 1");
                if (cursor == null || !cursor.moveToFirst()) return;
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // If the newest path already heads images, nothing changes; this lookup requires
                // images to be non-empty.
                if (path.equals(images.get(0).getPath())) {
                    cursor.close();
                    return;
                }

                FilterSource filterSource = new FilterSource();
                filterSource.setMaxCount(imageCount);
                filterSource.setFolderName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                filterSource.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                filterSource.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                filterSource.setPath(path);
                File file = new File(path);
                String parent = file.getParent();
                filterSource.setFolderPath(parent);

                // images is also the all-images list in folderMap, so both gain the item at
                // position 0.
                images.add(0, filterSource);

                cursor.close();

                // For a known directory, the new item takes slot 0 of that folder's list, the
                // element at index 1 gains a count, and the grid's adapter is told of an insert at
                // position 0.
                if (folderMap.containsKey(parent)) {
                    List<FilterSource> list = folderMap.get(parent);
                    if (list != null) {
                        list.set(0, filterSource);
                        FilterSource pi1 = list.get(1);
                        pi1.setCount(pi1.getCount() + 1);
                    }
                    if (pickerView.getAdapter() != null) {
                        pickerView.getAdapter().notifyItemInserted(0);
                    }
                } else {
                    // A new directory gets the item as its representative with a count of 1 and is
                    // appended to the end of folderList; the grid is not notified in this branch.
                    List<FilterSource> list = new ArrayList<>();
                    list.add(filterSource);
                    filterSource.setCount(1);
                    folderMap.put(parent, list);
                    folderList.add(filterSource);
                }
            }

            super.onChange(selfChange, uri);
        }
    };

}
