/*
 * Shows a feedback form where the user picks one of three fixed question types, enters an email
 * and a message, optionally attaches one picture, and submits it through OMDataManager. onCreate
 * binds the views and fills the spinner, switching from a progress bar to the form. A picture
 * comes in through the storage permission request, GalleryActivity, onActivityResult and
 * handlePhoto, which compresses it with Luban and keeps the result in selectedImageFile.
 * Submission reads selectedTypeIndex, selectedImageFile and the two text fields, and the callbacks
 * move to the main thread before touching views. A response with a non-zero question id opens that
 * question's detail screen and closes this one; otherwise the form is cleared for another entry.
 */
package com.meltatec.sdk.ui.person;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.KeyboardUtils;
import com.meltatec.omgbase.utils.RegexUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.omgbase.utils.UriUtils;
import com.meltatec.omgbase.utils.compress.Luban;
import com.meltatec.omgbase.utils.compress.OnNewCompressListener;
import com.meltatec.sdk.bean.MSubmitQuestionBean;
import com.meltatec.sdk.bean.OMPhotoModel;
import com.meltatec.sdk.bean.OMQuestionTypeBean;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.MPermissionHelper;
import com.meltatec.sdk.helper.SdkNavigator;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.gallery.GalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OMSubmitQuestionActivity extends OMBaseActivity implements View.OnClickListener, MPermissionHelper.Listener {

    private ProgressBar progressBar;
    private ScrollView contentLayout;
    private Spinner questionSpinner;
    private FrameLayout selectImageLayout;
    private ImageView selectImage;
    private LinearLayout defaultImageLayout;
    private FrameLayout closeImageLayout;
    private EditText messageEdit;
    private EditText emailEdit;
    private LinearLayout backLayout;
    private Button submitButton;
    /**
     * Picture attached to the next submission; null means none. It is set by handlePhoto after
     * compression and cleared by the close button or after a submit that returns no question id.
     */
    private File selectedImageFile;
    /**
     * List shown in the spinner, in spinner order, so a spinner position indexes straight into it.
     */
    private List<OMQuestionTypeBean.DataBean> questionTypes;
    /**
     * Spinner position of the chosen type; starting at 0 means the first entry (id 1) is sent if
     * the user never touches the spinner.
     */
    private int selectedTypeIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_submit_question"));
        initViews();
        // Must follow initViews, because filling the types uses questionSpinner, progressBar and
        // contentLayout.
        initQuestionTypes();
    }

    /**
     * Builds the three types locally with ids 1, 2 and 3 and names from string resources. No
     * request is made, so the loading state set first is replaced by the form as soon as
     * setQuestionTypes runs.
     */
    private void initQuestionTypes() {
        showLoading();
        OMQuestionTypeBean.DataBean gameQuestion = new OMQuestionTypeBean.DataBean();
        gameQuestion.setId(1);
        gameQuestion.setType_name(StringUtils.getString(ResourcesUtil.getStringId(this, "m_feedback_game_question")));
        OMQuestionTypeBean.DataBean payQuestion = new OMQuestionTypeBean.DataBean();
        payQuestion.setId(2);
        payQuestion.setType_name(StringUtils.getString(ResourcesUtil.getStringId(this, "m_feedback_pay_question")));
        OMQuestionTypeBean.DataBean accountQuestion = new OMQuestionTypeBean.DataBean();
        accountQuestion.setId(3);
        accountQuestion.setType_name(StringUtils.getString(ResourcesUtil.getStringId(this, "m_feedback_account_question")));
        List<OMQuestionTypeBean.DataBean> questionTypes = new ArrayList<>();
        questionTypes.add(gameQuestion);
        questionTypes.add(payQuestion);
        questionTypes.add(accountQuestion);
        setQuestionTypes(questionTypes);

    }

    /**
     * Looks up every view by resource name; each name must resolve to a view in the layout,
     * because the listeners below are set without null checks.
     */
    private void initViews() {
        submitButton = findViewById(ResourcesUtil.getViewId(this, "submit_button"));
        progressBar = findViewById(ResourcesUtil.getViewId(this, "progress_bar"));
        contentLayout = findViewById(ResourcesUtil.getViewId(this, "submit_content_layout"));
        questionSpinner = findViewById(ResourcesUtil.getViewId(this, "question_spinner"));
        selectImageLayout = findViewById(ResourcesUtil.getViewId(this, "select_image_layout"));
        selectImage = findViewById(ResourcesUtil.getViewId(this, "select_image"));
        defaultImageLayout = findViewById(ResourcesUtil.getViewId(this, "default_image_layout"));
        closeImageLayout = findViewById(ResourcesUtil.getViewId(this, "close_image_layout"));
        messageEdit = findViewById(ResourcesUtil.getViewId(this, "message_edittext"));
        emailEdit = findViewById(ResourcesUtil.getViewId(this, "email_edittext"));
        backLayout = findViewById(ResourcesUtil.getViewId(this, "back_layout"));

        // The two text fields also get click listeners so a tap opens showInputDialog; onClick
        // tells every view apart by comparing resource ids.
        closeImageLayout.setOnClickListener(this);
        defaultImageLayout.setOnClickListener(this);
        emailEdit.setOnClickListener(this);
        messageEdit.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Request code 324 must match the check in onActivityResult, or the picked photo is ignored.
     */
    private void openGallery() {
        Intent intent = new Intent(this, GalleryActivity.class);
        startActivityForResult(intent, 324);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return with a photo_model extra reaches handlePhoto; a cancel, missing
        // data or a null model leaves the current attachment unchanged.
        if (requestCode == 324) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    OMPhotoModel photoModel = data.getParcelableExtra("photo_model");
                    if (photoModel != null) {
                        handlePhoto(photoModel);
                    }
                }
            }
        }
    }

    /**
     * Each of these view switches is posted to the main-thread executor, so it can be called from
     * network or compression callbacks.
     */
    private void showForm() {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showLoading() {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Re-enables the submit button that onClick disabled and brings the form back, so the user can
     * retry with the same input.
     */
    private void showSubmitFailed() {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                showToast(ResourcesUtil.getStringId(OMSubmitQuestionActivity.this, "m_feedback_submit_question_fail"));
                submitButton.setEnabled(true);
                showForm();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Email is checked before message. 'user@' fails RegexUtils.isEmail and is cleared from
        // the field, while an empty message only shows a toast and keeps the field.
        if (v.getId() == ResourcesUtil.getViewId(this, "submit_button")) {
            // The id comes from the position selected when the button is pressed, e.g. spinner
            // position 1 gives id 2.
            int questionType = questionTypes.get(selectedTypeIndex).getId();
            String email = emailEdit.getText().toString().trim();
            String message = messageEdit.getText().toString().trim();
            if(TextUtils.isEmpty(email)||!RegexUtils.isEmail(email)){
                showToast(ResourcesUtil.getStringId(this, "m_feedback_submit_question_tip2"));
                emailEdit.setText("");
                return;
            }
            if(TextUtils.isEmpty(message)){
                showToast(ResourcesUtil.getStringId(this, "m_feedback_submit_question_tip1"));
                return;
            }
            KeyboardUtils.hideSoftInput(this);
            // Disabling the button before the request blocks a second submission. Both callback
            // paths re-enable it, except when a question id comes back and the screen finishes.
            submitButton.setEnabled(false);
            showLoading();
            // selectedImageFile may be null here, and then the question is sent without a picture.
            OMDataManager.getInstance().submitQuestion(questionType, email, message, selectedImageFile, new OMHttpResponseCallback<MSubmitQuestionBean>() {
                @Override
                public void onSuccess(MSubmitQuestionBean dataBean) {
                    handleSubmitResult(dataBean);
                }

                @Override
                public void onFail(int code, String errorMessage) {
                    showSubmitFailed();
                }
            });
        } else if (v.getId() == ResourcesUtil.getViewId(this, "default_image_layout")) {
            // The gallery opens only from onGranted, once the storage permission is granted.
            requestPermission();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "back_layout")) {
            onBackPressed();
        } else if (v.getId() == ResourcesUtil.getViewId(this, "close_image_layout")) {
            // Dropping the reference detaches the picture, and the placeholder replaces the
            // preview.
            selectedImageFile = null;
            selectImageLayout.setVisibility(View.GONE);
            defaultImageLayout.setVisibility(View.VISIBLE);
        }else if (v.getId() == ResourcesUtil.getViewId(this, "email_edittext")) {
            // The dialog gets the current text, so editing starts from what is already entered,
            // plus the view id and an email input type.
            String hintText = StringUtils.getString(ResourcesUtil.getStringId(this, "m_feedback_input_email"));
            String currentText  = emailEdit.getText().toString();
            showInputDialog(this,v.getId(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, hintText, currentText);
        }else if (v.getId() == ResourcesUtil.getViewId(this, "message_edittext")) {
            String hintText = StringUtils.getString(ResourcesUtil.getStringId(this, "m_feedback_input_content"));
            String currentText  = messageEdit.getText().toString();
            showInputDialog(this,v.getId(), InputType.TYPE_CLASS_TEXT, hintText, currentText);
        }
    }

    @Override
    public void onGranted() {
        OMLog.log("有权限，选择图片");
        openGallery();

    }

    @Override
    public void onDenied(boolean isDenyForever) {
        //用户拒绝
    }

    public void requestPermission() {
        String tip = getString(ResourcesUtil.getStringId(this, "m_feedback_submit_question_request_permission"));
        // Only READ_EXTERNAL_STORAGE is requested, with a localized explanation; this activity is
        // the listener, so the outcome arrives in onGranted or onDenied.
        MPermissionHelper.request(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, tip, true, this);
    }

    private void handlePhoto(OMPhotoModel photoModel) {
        // The content URI is first copied into the cache so Luban works on a plain file; inputFile
        // is also the fallback when compression yields no usable file.
        final File inputFile = UriUtils.copyUri2Cache(photoModel.getContentUri());
        // isAcceptedImage is passed as the filter that decides, per path, whether Luban compresses
        // it.
        Luban.with(this).load(inputFile).filter(path -> isAcceptedImage(path)).setCompressListener(new OnNewCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String source, File compressFile) {
                // An existing compressed file is preferred, otherwise the copied original is kept,
                // so both branches set an attachment.
                if (compressFile.exists() && !TextUtils.isEmpty(compressFile.getAbsolutePath())) {
                    OMLog.error("文件被压缩后路径为：" + compressFile.getAbsolutePath());
                    selectedImageFile = compressFile;
                } else {
                    selectedImageFile = inputFile;
                    OMLog.error("文件未压缩后路径为：" + selectedImageFile.getAbsolutePath());
                }
                // The preview loads the same file that will be uploaded, center-cropped into the
                // thumbnail, and the placeholder layout is swapped for the preview.
                Glide.with(selectImage)
                        .asBitmap()
                        .load(selectedImageFile)
                        .apply(new RequestOptions().centerCrop())
                        .into(selectImage);
                defaultImageLayout.setVisibility(View.GONE);
                selectImageLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String source, Throwable e) {
                OMLog.error("OM Luban Compress error", e);
                // The picked file is used as it is, as when no compressed file is written.
                if (inputFile != null) {
                    // Reusing onSuccess with the original file keeps one path for setting the
                    // attachment and updating the preview.
                    onSuccess(source, inputFile);
                }
            }
        }).launch();
    }

    /**
     * The extension check ignores case: 'photo.GIF' lowercases to 'photo.gif' and is rejected,
     * while 'photo.jpg' passes. Any path not ending in .gif is accepted, whatever its content.
     */
    private static boolean isAcceptedImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        //压缩前判断图片路径格式，排除Gif格式图片
        String realPath = path.toLowerCase();
        if (realPath.endsWith(".gif")) {
            return false;
        }
        return true;
    }

    /**
     * Keeps the list for onClick and builds a parallel list of names, so spinner position i shows
     * and selects dataBeans.get(i).
     */
    private void setQuestionTypes(List<OMQuestionTypeBean.DataBean> dataBeans) {
        this.questionTypes = dataBeans;
        List<String> spinnerDataList = new ArrayList<>();
        for (OMQuestionTypeBean.DataBean dataBean : dataBeans) {
            OMLog.log("dataBean.getType_name():" + dataBean.getType_name());
            spinnerDataList.add(dataBean.getType_name());
        }
        OMLog.log("spinnerDataList.size():" + spinnerDataList.size());
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The closed spinner uses a layout whose text view is named text1, and the
                // drop-down rows use a separate layout.
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(OMSubmitQuestionActivity.this, ResourcesUtil.getLayoutId(OMSubmitQuestionActivity.this, "m_submit_question_type_default_item"), ResourcesUtil.getViewId(OMSubmitQuestionActivity.this, "text1"), spinnerDataList);
                spinnerAdapter.setDropDownViewResource(ResourcesUtil.getLayoutId(OMSubmitQuestionActivity.this, "m_submit_question_type_item"));
                questionSpinner.setAdapter(spinnerAdapter);
                questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Only the index is stored; the type id is looked up from questionTypes at
                        // submit time.
                        selectedTypeIndex = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }
        });
        // Called after queuing the adapter setup, to switch from the loading view to the form.
        showForm();
    }


    private void handleSubmitResult(MSubmitQuestionBean questionBean) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The success toast is shown for every successful response, even one without data.
                showToast(ResourcesUtil.getStringId(OMSubmitQuestionActivity.this, "m_feedback_submit_question_success"));
                int qiestionId=0;
                // A missing body or data object counts as id 0.
                if (questionBean != null && questionBean.getData()!=null) {
                    qiestionId = questionBean.getData().getQiestionId();
                }
                // With id 0 there is no question to open, so the form is reset, attachment
                // included, and stays open for a new entry. A non-zero id opens its detail screen
                // and this activity finishes.
                if (qiestionId==0) {
                    submitButton.setEnabled(true);
                    emailEdit.setText("");
                    messageEdit.setText("");
                    selectedImageFile=null;
                    selectImageLayout.setVisibility(View.GONE);
                    defaultImageLayout.setVisibility(View.VISIBLE);
                    showForm();
                } else {
                    SdkNavigator.openMyQuestionInfo(OMSubmitQuestionActivity.this, qiestionId);
                    finish();
                }

            }
        });

    }

    @Override
    protected boolean isBackEnabled(){
        return true;
    }
}
