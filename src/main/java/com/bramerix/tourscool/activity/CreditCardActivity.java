/*
 * Collects card number, month, year and security code, has the Accept SDK turn them into a payment
 * token, and then opens the order-result route with the order, payType and token. onCreate injects
 * the route fields and builds the SDK client, initView wires the inputs so the confirm button
 * follows their contents, and submitCard chains buildTransaction and buildCardData into the token
 * request. A loading dialog is shown for the request and dismissed on the error, success and
 * exception paths.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.model.OrderModel;

import net.authorize.acceptsdk.AcceptSDKApiClient;
import net.authorize.acceptsdk.datamodel.merchant.ClientKeyBasedMerchantAuthentication;
import net.authorize.acceptsdk.datamodel.transaction.CardData;
import net.authorize.acceptsdk.datamodel.transaction.EncryptTransactionObject;
import net.authorize.acceptsdk.datamodel.transaction.TransactionObject;
import net.authorize.acceptsdk.datamodel.transaction.TransactionType;
import net.authorize.acceptsdk.datamodel.transaction.callbacks.EncryptTransactionCallback;
import net.authorize.acceptsdk.datamodel.transaction.response.EncryptTransactionResponse;
import net.authorize.acceptsdk.datamodel.transaction.response.ErrorTransactionResponse;

import unnamed.ActivityTipPopup;
import unnamed.Router;
import unnamed.ToastUtil;

/**
 * @Describe: 新增信用卡
 */
@Route(path = "/product/creditcard")
public class CreditCardActivity extends BaseActivity {
    /**
     * Filled by the Router injection in onCreate from the "order" extra and passed on unchanged to
     * the result page.
     */
    @Autowired
    public OrderModel order;
    /**
     * Read from the "payType" int extra and forwarded with the token.
     */
    @Autowired
    public int payType;

    private EditText cardNumberInput;
    private EditText monthInput;
    private EditText yearInput;
    private EditText safeCodeInput;
    private TextView confirmButton;
    private ActivityTipPopup loadingDialog;
    private AcceptSDKApiClient acceptClient;

    private final String apiLoginKey = "YOUR_API_LOGIN_KEY";
    private final String transactionKey = "YOUR_TRANSACTION_KEY";
    /**
     * loginId and clientKey are the pair used for merchant authentication in buildTransaction.
     */
    private final String loginId = "YOUR_LOGIN_ID";
    private final String clientKey = "YOUR_CLIENT_KEY";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so order and payType are set before the base
        // class's creation steps run.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);

        // The client targets the production environment with a 5000 ms connection timeout. If the
        // builder throws a NullPointerException, acceptClient stays null and the later call in
        // submitCard throws one too, which lands in that method's catch.
        try {
            acceptClient = new AcceptSDKApiClient.Builder(currentActivity, AcceptSDKApiClient.Environment.PRODUCTION)
                    .connectionTimeout(5000)
                    .build();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_credit_card);
        //初始化控件
        ImageView ivBack = findViewById(R.id.back);
        TextView tvTitle = findViewById(R.id.title);
        //返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //标题
        tvTitle.setText(getString(R.string.credit_card_title));

        loadingDialog = new ActivityTipPopup(currentActivity);
        cardNumberInput = findViewById(R.id.et_crddit_card_num);
        monthInput = findViewById(R.id.et_month);
        yearInput = findViewById(R.id.et_year);
        safeCodeInput = findViewById(R.id.et_safe_code);
        // The button's starting state comes from the layout; updateConfirmButton only runs from
        // the text watchers below.
        confirmButton = findViewById(R.id.btn_confirm);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCard();
            }
        });

        cardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each of the four watchers re-evaluates the button whenever its field changes to
                // non-empty text.
                if (!TextUtils.isEmpty(s.toString())) {
                    updateConfirmButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        yearInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    updateConfirmButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        monthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    updateConfirmButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        safeCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    updateConfirmButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 刷新确定按钮
     */
    private void updateConfirmButton() {
        String cardNum = cardNumberInput.getText().toString().trim();
        String month = monthInput.getText().toString().trim();
        String year = yearInput.getText().toString().trim();
        String safeCode = safeCodeInput.getText().toString().trim();

        // All four trimmed fields must be non-empty; for example, a card number and year with an
        // empty month give alpha 0.6 and a disabled button.
        if (!TextUtils.isEmpty(cardNum)
                && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(year)
                && !TextUtils.isEmpty(safeCode)) {
            confirmButton.setAlpha(1f);
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setAlpha(0.6f);
            confirmButton.setEnabled(false);
        }
    }

    /**
     * 提交表单
     */
    private void submitCard () {
        // The dialog is anchored to the window's decor view and must be dismissed on every path
        // below, or it stays on screen.
        loadingDialog.show(getWindow().getDecorView(), getString(R.string.loading_request));
        try {
            //build a transaction object
            EncryptTransactionObject transactionObject = buildTransaction();
            //call sdk's api
            acceptClient.getTokenWithRequest(transactionObject, new EncryptTransactionCallback() {
                @Override
                public void onErrorReceived(ErrorTransactionResponse transactionResponse) {
                    // Implement the action to be performed on error response
                    loadingDialog.dismiss();
                    // Only the first error message from the SDK response is shown to the user.
                    ToastUtil.show(transactionResponse.getFirstErrorMessage().getMessageText());
                }
                @Override
                public void onEncryptionFinished(EncryptTransactionResponse transactionResponse) {
                    // Implement the action to be performed on successful response
                    loadingDialog.dismiss();

                    //购买商品
                    Router.getInstance().build("/product/orderresult")
                            .withSerializable("order", order)
                            .withInt("payType", payType)
                            .withString("payToken", transactionResponse.getDataValue())
                            .navigation();

                }
            });
        } catch (NullPointerException ex) {
            loadingDialog.dismiss();
            ToastUtil.show(ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * 信用卡交易
     */
    private EncryptTransactionObject buildTransaction() {
        ClientKeyBasedMerchantAuthentication merchantAuth = ClientKeyBasedMerchantAuthentication.createMerchantAuthentication(loginId, clientKey);
        // Requests the SDK's encryption transaction type, combining the card data read at call
        // time with the merchant authentication.
        EncryptTransactionObject transactionObject = TransactionObject.createTransactionObject(TransactionType.SDK_TRANSACTION_ENCRYPTION)
                .cardData(buildCardData())
                .merchantAuthentication(merchantAuth).build();

        return transactionObject;
    }

    /**
     * 绑定用户卡信息
     */
    private CardData buildCardData() {
        String cardNum = cardNumberInput.getText().toString().trim();
        String month = monthInput.getText().toString().trim();
        String year = yearInput.getText().toString().trim();
        String safeCode = safeCodeInput.getText().toString().trim();
        // The four values are passed as typed apart from trimming; no format or length check
        // happens in this code.
        CardData cardData = new CardData.Builder(cardNum, month, year).cvvCode(safeCode).build();

        return cardData;
    }
}
