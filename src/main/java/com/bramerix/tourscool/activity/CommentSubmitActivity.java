/*
 * Collects and submits a review for an ordered product, either as a new comment or as a follow-up
 * to an existing one. Route arguments are injected in onCreate. initView then builds the views,
 * picks the layout from isAppend and commentType, and requests the comment template from the
 * server while a loading overlay is shown. Tapping submit either posts directly or first uploads
 * the chosen pictures one after another through uploadImage, each success starting the next. After
 * the last upload, submitComment builds a CommentRequestModel from the template, text, uploaded
 * URLs and scores, serializes it with fastjson and posts it. selectedPaths, uploadedUrls and
 * uploadIndex are the state shared along that upload chain.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.tencent.mm.opensdk.utils.Log;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.CommentRequestModel;
import com.bramerix.tourscool.model.CommentTempModel;
import com.bramerix.tourscool.view.SpacingDecoration;
import com.bramerix.tourscool.view.adapter.CommentRatingbarAdapter;
import com.bramerix.tourscool.view.adapter.PicSelectAdapter;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityTipPopup;
import unnamed.ApiCallback;
import unnamed.ApiUrls;
import unnamed.GlideImageLoader;
import unnamed.GridLayoutFactory;
import unnamed.ImagePicker;
import unnamed.PhotoPickCallback;
import unnamed.PhotoPicker;
import unnamed.Router;
import unnamed.ScreenUtils;
import unnamed.TourApi;
import unnamed.ToastUtil;

@Route(path = "/product/commentsubmit")
public class CommentSubmitActivity extends BaseActivity {

    @Autowired
    public String productId;

    @Autowired
    public String orderId;

    @Autowired
    public String orderProductId;

    @Autowired(name = "type")
    public String commentType;

    /**
     * When true, the screen posts a follow-up comment whose parent_id is commentId, and the rating
     * sections for a new comment stay hidden.
     */
    @Autowired
    public boolean isAppend;

    @Autowired
    public String commentId;

    @Autowired(name = "score")
    public String appendScore;

    /**
     * appendScore is shown as text, while appendRating drives the append rating bar. Both are
     * parsed with Float.valueOf, which throws NumberFormatException on non-numeric text.
     */
    @Autowired(name = "showScore")
    public String appendRating;

    @Autowired(name = "image")
    public String avatarUrl;

    private ImageView backButton;
    private TextView titleText;
    private TextView completeButton;
    private TextView headTitleText;
    private RelativeLayout complexLayout;
    private FrescoImageView avatarImage;
    private EditText commentEditText;
    private LinearLayout addPicButton;

    private RecyclerView picRecyclerView;
    private PicSelectAdapter picSelectAdapter;
    private RelativeLayout addPicLayout;

    private LinearLayout ratingLayout;
    private RecyclerView ratingRecyclerView;
    private LinearLayoutManager ratingLayoutManager;
    private CommentRatingbarAdapter ratingAdapter;

    private SimpleRatingBar complexRatingBar;
    private TextView complexScoreText;

    private RelativeLayout appendLayout;
    private SimpleRatingBar appendRatingBar;
    private TextView appendScoreText;
    private LinearLayout appendTitleLayout;

    private TextView picSizeTip;
    private TextView protocolText;

    /**
     * selectedPaths holds the local picture paths chosen in the picker and never the "select"
     * placeholder. uploadedUrls collects the server URLs in upload order. uploadIndex is the
     * position in selectedPaths of the upload in progress.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private ArrayList<String> uploadedUrls = new ArrayList<>();
    private int uploadIndex = 0;

    /**
     * This is set only when loadCommentTemplate succeeds with a non-null model. submitComment
     * reads template_id and the dimensions from it.
     */
    private CommentTempModel commentTemplate;

    private RelativeLayout loadingErrorLayout;
    private ProgressBar loadingProgressBar;
    private LinearLayout errorLayout;
    private TextView refreshButton;

    private ActivityTipPopup loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the route fields are already set while the base
        // class creates the screen.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_comment_submit);

        backButton = findViewById(R.id.back);
        titleText = findViewById(R.id.title);
        completeButton = findViewById(R.id.complete);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText(getString(R.string.comment_submit_title));
        completeButton.setText(getString(R.string.comment_submit_submit));
        completeButton.setTextColor(getResources().getColor(R.color.color_EF9A1A));
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With pictures chosen, submitting goes through the upload chain, which calls
                // submitComment after the last picture. Without pictures it posts at once.
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    // start the upload over from the first picture on every submit
                    uploadIndex = 0;
                    uploadedUrls.clear();
                    String path = selectedPaths.get(uploadIndex);
                    uploadImage(path);
                } else {
                    submitComment();
                }
            }
        });

        headTitleText = findViewById(R.id.tv_head_title);

        complexLayout = findViewById(R.id.rl_complex);

        avatarImage = findViewById(R.id.fv_avatar);
        avatarImage.setImageURI(avatarUrl);

        commentEditText = findViewById(R.id.et_comment);
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses the untrimmed text, so whitespace alone enables the button, while
                // submitComment later sends the trimmed content.
                if (TextUtils.isEmpty(s.toString())) {
                    completeButton.setEnabled(false);
                    completeButton.setAlpha(0.6f);
                } else {
                    completeButton.setEnabled(true);
                    completeButton.setAlpha(1.0f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        appendLayout = findViewById(R.id.rl_append_view);
        appendRatingBar = findViewById(R.id.appendRatingBar);
        appendScoreText = findViewById(R.id.tv_append_score);
        appendTitleLayout = findViewById(R.id.ll_append_title);

        picSizeTip = findViewById(R.id.tv_pic_mili);
        protocolText = findViewById(R.id.tv_image_video_protocol);

        initRatingViews();

        initPicViews();

        if (isAppend) {
            //追评布局
            appendLayout.setVisibility(View.VISIBLE);
            appendTitleLayout.setVisibility(View.VISIBLE);
            commentEditText.setHint(getResources().getString(R.string.comment_append_tip));
            if (!TextUtils.isEmpty(appendScore)) {
                // The parse normalizes the text, for example "4" shows as "4.0".
                appendScoreText.setText(String.valueOf(Float.valueOf(appendScore)));
            }
            if (!TextUtils.isEmpty(appendRating)) {
                appendRatingBar.setRating(Float.valueOf(appendRating));
            }
            picSizeTip.setVisibility(View.GONE);
        } else {
            // "1" shows the header and the per-dimension rating list, and "2" shows the single
            // overall rating bar. Any other type shows neither section.
            if (commentType.equals("1")) {
                headTitleText.setVisibility(View.VISIBLE);
                ratingLayout.setVisibility(View.VISIBLE);
            } else if (commentType.equals("2")) {
                complexLayout.setVisibility(View.VISIBLE);
            }
        }

        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/product/web").withString("url", ApiUrls.uploadUserProtocolUrl).navigation();
            }
        });

        loadCommentTemplate();

        loadingErrorLayout = findViewById(R.id.loading_error_view);
        loadingProgressBar = findViewById(R.id.progressBar);
        errorLayout = findViewById(R.id.error);
        refreshButton = findViewById(R.id.refresh);

        // The overlay stays up until loadCommentTemplate's callback hides it or switches it to the
        // error view.
        loadingErrorLayout.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh resets the overlay to its loading state and requests the template again.
                loadingErrorLayout.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                loadCommentTemplate();
            }
        });

        loadingDialog = new ActivityTipPopup(currentActivity);
    }

    private void loadCommentTemplate() {
        // On a non-null result the submit button appears, the overlay hides and the template is
        // kept; for type "1" its dimensions feed the rating list. A null result or an HTTP error
        // hides the submit button and shows the error view with its refresh button.
        TourApi.getCommentTemplate(commentType, new ApiCallback<CommentTempModel>() {
            @Override
            public void onSuccess(CommentTempModel commentTempModel) {
                super.onSuccess(commentTempModel);
                completeButton.setVisibility(View.VISIBLE);
                loadingErrorLayout.setVisibility(View.GONE);
                if (commentTempModel != null) {
                    commentTemplate = commentTempModel;
                    if (commentType.equals("1")) {
                        if (commentTempModel.dimension != null && commentTempModel.dimension.size() > 0) {
                            ratingAdapter.setData(commentTempModel.dimension);
                            ratingAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    completeButton.setVisibility(View.GONE);
                    loadingProgressBar.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(HttpException e) {
                completeButton.setVisibility(View.GONE);
                loadingProgressBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initRatingViews() {
        ratingLayout = findViewById(R.id.ll_rating_view);

        ratingRecyclerView = findViewById(R.id.rv_ratingbar);
        ratingLayoutManager = new LinearLayoutManager(currentActivity);
        ratingRecyclerView.setLayoutManager(ratingLayoutManager);

        ratingAdapter = new CommentRatingbarAdapter(currentActivity);
        ratingRecyclerView.setAdapter(ratingAdapter);

        complexRatingBar = findViewById(R.id.complexRatingBar);
        complexScoreText = findViewById(R.id.tv_complex_score);

        // Ratings below 1 are raised to 1. For example, dragging to 0.5 resets the bar to 1 and
        // the label shows "1.0". The label text is what submitComment later sends as the type "2"
        // score.
        complexRatingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float v, boolean b) {
                float score;
                if (v < 1) {
                    complexRatingBar.setRating(1f);
                    score = 1;
                } else {
                    score = v;
                }
                complexScoreText.setText(String.valueOf(score));
            }
        });
    }

    private void submitComment() {
        // During the upload chain the dialog is already showing, so it is only opened here when
        // posting without pictures.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show(getWindow().getDecorView(), getString(R.string.loading_publish));
        }

        CommentRequestModel requestModel = new CommentRequestModel();
        CommentRequestModel.Comment commentModel = new CommentRequestModel.Comment();
        if (isAppend) {
            commentModel.parent_id = commentId;
        } else {
            // "0" marks a top-level comment, while follow-ups carry the id of the comment they
            // answer.
            commentModel.parent_id = "0";
        }
        commentModel.template_id = commentTemplate.template_id;
        commentModel.product_id = productId;
        commentModel.order_id = orderId;
        commentModel.order_product_id = orderProductId;
        commentModel.content = commentEditText.getText().toString().trim();
        requestModel.comment = commentModel;
        // The request holds the same list that uploads filled; it is empty when no pictures were
        // chosen.
        requestModel.image = uploadedUrls;

        List<CommentRequestModel.Score> scoreModelList = new ArrayList<>();
        // Type "1" sends one Score per template dimension, in template order.
        if (commentType.equals("1")) {
            if (commentTemplate != null && commentTemplate.dimension != null && commentTemplate.dimension.size() > 0) {
                for (int i = 0; i < commentTemplate.dimension.size(); i++) {
                    CommentRequestModel.Score scoreModel = new CommentRequestModel.Score();
                    scoreModel.dimension_id = commentTemplate.dimension.get(i).dimension_id;
                    // Scores are read from the dimensions, where each row keeps the rating chosen
                    // on it; a dimension never rated is sent with "5.0".
                    String score = commentTemplate.dimension.get(i).score;
                    if (score != null) {
                        scoreModel.score = score;
                    } else {
                        scoreModel.score = "5.0";
                    }
                    scoreModelList.add(scoreModel);
                }
            }
        } else if (commentType.equals("2")) {
            // Type "2" sends a single Score. Its dimension id comes from the first template
            // dimension, or "5" when the template has none. Its value is the overall label text.
            CommentRequestModel.Score scoreModel = new CommentRequestModel.Score();
            if (commentTemplate != null && commentTemplate.dimension != null && commentTemplate.dimension.size() > 0) {
                scoreModel.dimension_id = commentTemplate.dimension.get(0).dimension_id;
            } else {
                scoreModel.dimension_id = "5";
            }
            scoreModel.score = complexScoreText.getText().toString();
            scoreModelList.add(scoreModel);
        }
        requestModel.score = scoreModelList;

        // The whole request, including the nested comment, image list and scores, is sent as one
        // JSON string.
        String postJson = JSONObject.toJSONString(requestModel);
        TourApi.submitComment(postJson, new ApiCallback<String>() {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                loadingDialog.dismiss();
                finish();
                ToastUtil.show(getString(R.string.toast_comment_success));
            }

            @Override
            public void onError(HttpException e) {
                // On failure the screen stays open with the text and pictures kept. A new submit
                // clears uploadedUrls and uploads every picture again.
                loadingDialog.dismiss();
                ToastUtil.show(getString(R.string.toast_comment_fail) + e.getMessage());
            }
        });
    }

    /**
     * The path is handed to ImagePicker along with an upload callback. Each success appends the
     * URL, advances uploadIndex and uploads the next path, and after the last one it calls
     * submitComment. For example, with three paths the URLs arrive in order u0, u1, u2;
     * uploadIndex then reaches 3, equal to the size, and the comment is posted.
     */
    private void uploadImage(String imagePath) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show(getWindow().getDecorView(), getString(R.string.loading_publish));
        }
        ImagePicker.getInstance().pickImage(currentActivity, imagePath, new ImagePicker.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                Log.e("devlog", "图片上传成功 = " + url);
                uploadedUrls.add(url);
                uploadIndex++;
                if (uploadIndex < selectedPaths.size()) {
                    uploadImage(selectedPaths.get(uploadIndex));
                } else {
                    submitComment();
                }
            }

            @Override
            public void onError(String err) {
                Log.e("devlog", "图片上传失败 = " + err);
                // A failed upload stops the submit and tells the user, so the comment is not
                // sent without the picture. Tapping submit again starts over from the first one.
                loadingDialog.dismiss();
                ToastUtil.show(getString(R.string.toast_comment_fail) + err);

            }
        });
    }

    /**
     * Pictures show in a four-column grid with 5dp spacing. The adapter's list is the selected
     * paths, plus a trailing "select" entry for adding more while fewer than nine are chosen.
     */
    private void initPicViews() {
        addPicLayout = findViewById(R.id.rl_add_pic);
        addPicButton = findViewById(R.id.ll_add_pic);
        addPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoPicker();
            }
        });

        picRecyclerView = findViewById(R.id.rv_pic);
        picSelectAdapter = new PicSelectAdapter(currentActivity, picRecyclerView);
        picRecyclerView.setLayoutManager(GridLayoutFactory.createGridLayoutManager(currentActivity, 4, picSelectAdapter));
        picRecyclerView.addItemDecoration(new SpacingDecoration(ScreenUtils.dpToPx(currentActivity, 5),
                ScreenUtils.dpToPx(currentActivity, 5), picSelectAdapter, 4));
        picRecyclerView.setAdapter(picSelectAdapter);

        picSelectAdapter.setOnSelectClickListener(new PicSelectAdapter.OnSelectClickListener() {
            @Override
            public void onSelectClick() {
                openPhotoPicker();
            }
        });

        picSelectAdapter.setOnDeleteClickListener(new PicSelectAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // Removing the last picture swaps the grid back to the empty add-picture layout.
                selectedPaths.remove(position);
                if (selectedPaths.size() == 0) {
                    addPicLayout.setVisibility(View.VISIBLE);
                    picRecyclerView.setVisibility(View.GONE);
                } else {
                    // A copy is used so the "select" placeholder never enters selectedPaths, whose
                    // entries are all uploaded. For example, deleting one of nine pictures leaves
                    // eight, sets the text to "1/9" and appends the placeholder.
                    ArrayList<String> pathList = new ArrayList<>(selectedPaths);
                    if (pathList.size() < 9) {
                        int selectSize = 9 - pathList.size();
                        picSelectAdapter.setSelectText(selectSize + "/" + 9);
                        if (!pathList.contains("select")) {
                            pathList.add("select");
                        }
                    }
                    picSelectAdapter.setData(pathList);
                    picSelectAdapter.notifyDataSetChanged();

                }
            }
        });
    }

    private void openPhotoPicker() {
        // The picker allows at most nine pictures and starts with the current selection marked.
        PhotoPicker.builder(currentActivity, false, GlideImageLoader.getInstance())
                .setCount(9)
                .setSelectedPhotoPaths(selectedPaths)
                .start(new PhotoPickCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, ArrayList<String> pahtList, boolean selectedOriginal) {
                        // An empty or null result leaves the previous selection and grid
                        // untouched.
                        if (photos != null && photos.size() > 0) {
                            Log.e("devlog", "；上传图片的路径是：========>" + photos.get(0).path);
                            selectedPaths.clear();
                            // selectedPaths is refilled before "select" is appended to pahtList,
                            // so the placeholder reaches only the adapter. For example, three
                            // picked pictures give the text "6/9".
                            selectedPaths.addAll(pahtList);

                            addPicLayout.setVisibility(View.GONE);
                            picRecyclerView.setVisibility(View.VISIBLE);
                            if (pahtList.size() < 9) {
                                int selectSize = 9 - pahtList.size();
                                picSelectAdapter.setSelectText(selectSize + "/" + 9);
                                pahtList.add("select");
                            }
                            picSelectAdapter.setData(pahtList);
                            picSelectAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
