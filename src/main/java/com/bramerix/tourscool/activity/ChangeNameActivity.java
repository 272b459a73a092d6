/*
 * Edits a first, last and Chinese name. The three fields are prefilled from values injected from
 * the launching Intent. Confirming returns the trimmed texts to the caller in a Bundle under the
 * "bundle" extra, with RESULT_OK. Each field rejects any typed or pasted text that contains a
 * character matched by the emoji pattern in addEmojiFilter.
 */
package com.bramerix.tourscool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 修改姓名
 */
@Route(path = "/user/changename")
public class ChangeNameActivity extends BaseActivity {

    private ImageView backView;
    private TextView titleView;
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText chineseNameEdit;
    private TextView confirmButton;

    /**
     * Package-visible rather than private so the generated injector in the same package can assign
     * them.
     */
    @Autowired
    String firstName;
    @Autowired
    String lastName;
    @Autowired
    String chineseName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the names are set before the base class starts.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        backView = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        firstNameEdit = findViewById(R.id.et_first_name);
        lastNameEdit = findViewById(R.id.et_last_name);
        chineseNameEdit = findViewById(R.id.et_chinese_name);
        confirmButton = findViewById(R.id.btn_confirm);

        // Null or empty values leave the field as inflated.
        if (!TextUtils.isEmpty(firstName)){
            firstNameEdit.setText(firstName);
        }
        if (!TextUtils.isEmpty(lastName)){
            lastNameEdit.setText(lastName);
        }
        if (!TextUtils.isEmpty(chineseName)){
            chineseNameEdit.setText(chineseName);
        }


        titleView.setText(getString(R.string.change_name_title));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Superseded by the later setResult that carries the Intent; that call's data is
                // what the caller receives.
                setResult(RESULT_OK);
                Bundle bundle = new Bundle();
                // Values are trimmed, so input containing only whitespace comes back as an empty
                // string.
                bundle.putString("firstName", firstNameEdit.getText().toString().trim());
                bundle.putString("lastName", lastNameEdit.getText().toString().trim());
                bundle.putString("chineseName",chineseNameEdit.getText().toString().trim());
                Intent i = new Intent();
                i.putExtra("bundle", bundle);
                setResult(RESULT_OK, i);
                finish();
            }
        });
        // Filters are added after the prefill, so injected names containing matched characters
        // still appear; only later edits are filtered.
        addEmojiFilter(firstNameEdit);
        addEmojiFilter(lastNameEdit);
        addEmojiFilter(chineseNameEdit);
    }
    /**
     * 设置表情符不可输入
     */
    public static void addEmojiFilter(EditText mEditText) {
        InputFilter emojiFilter = new InputFilter() {

            // Compiled once per filter, so each field passed to this method gets its own Pattern.
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The matcher scans the whole source sequence, not just the start to end range.
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    // Returning an empty string drops the entire insertion, so pasting a word with
                    // one matched character inserts nothing. Returning null keeps the input
                    // unchanged.
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters already on the field, such as one created from
        // android:maxLength.
        mEditText.setFilters(new InputFilter[]{emojiFilter});
    }
}
