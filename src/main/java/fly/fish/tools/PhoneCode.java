/*
 * A four-slot code entry view. One EditText receives the typing and is cleared after each change,
 * while the entries build up in the codes list and are shown in four TextViews. The text watcher
 * appends input, splitting pastes of four or more characters, and the key listener removes the
 * last entry on backspace. Both paths go through showCode, which redraws the slots and then
 * notifies the OnInputListener: onSucess with the joined code once four entries are held, onInput
 * otherwise. The layout and view ids are looked up through JXResUtils by the names shown, so
 * layout_phonecode must define tv_code1 to tv_code4 and et_code.
 */
package fly.fish.tools;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.suspension.model.JXResUtils;

import java.util.ArrayList;
import java.util.List;

public class PhoneCode extends RelativeLayout {
    private Context context;
    private EditText et_code;
    private TextView tv_code1, tv_code2, tv_code3, tv_code4;
    private OnInputListener onInputListener;
    /**
     * Entries in input order; the guards in the watcher keep at most four, and getPhoneCode joins
     * them.
     */
    private List<String> codes = new ArrayList<>();
    private InputMethodManager imm;

    public PhoneCode(Context context) {
        super(context);
        this.context = context;
        loadView();
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadView();
    }

    /**
     * 加载布局
     */
    private void loadView() {
        int layoutId = JXResUtils.getLayoutId("layout_phonecode");
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = LayoutInflater.from(context).inflate(layoutId, this);
        initView(view);
        initEvent();
    }

    /**
     * 初始化布局
     */
    private void initView(View view) {
        tv_code1 = view.findViewById(JXResUtils.getId("tv_code1"));
        tv_code2 = view.findViewById(JXResUtils.getId("tv_code2"));
        tv_code3 = view.findViewById(JXResUtils.getId("tv_code3"));
        tv_code4 = view.findViewById(JXResUtils.getId("tv_code4"));
        et_code = view.findViewById(JXResUtils.getId("et_code"));
        et_code.requestFocus();
        et_code.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);  //设置EditText没有全屏editMode
        et_code.setLongClickable(true);
    }

    /**
     * 布局事件监听，处理输入
     */
    private void initEvent() {                              //事件监听
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field below fires this watcher again with empty text, and this
                // guard ends that call at once.
                if (s == null || s.length() <= 0) {
                    return;
                }
                // The field is emptied on every change, even when four entries are already held,
                // so text never builds up in it.
                et_code.setText("");
                // Once four entries exist, further input is dropped before showCode, so the
                // listener is not called again.
                if (codes.size() >= 4) {
                    return;
                }
                String text = s.toString().trim();
                // Text of four or more characters, such as a paste, is split into one entry per
                // character until four are held. Empty pieces from split("") and spaces are skipped.
                if (text.length() >= 4) {
                    String[] textArray = text.split("");
                    for (String t : textArray) {
                        if (t.equals("") || t.equals(" ")) {
                            continue;
                        }
                        // With no earlier entries, pasting "1 234 5" adds 1, 2, 3 and 4 and then
                        // stops here before 5; with two entries held, pasting "5678" adds only 5
                        // and 6.
                        if (codes.size() >= 4) {
                            break;
                        }
                        codes.add(t);
                    }
                } else {
                    // Shorter text is stored as one entry, so entering "12" in a single change
                    // puts both characters in the first slot.
                    codes.add(text);
                }
                showCode();
            }
        });
        et_code.setOnKeyListener(new OnKeyListener() {                 //重写按钮监听
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // With nothing entered, every key, backspace included, is left to the EditText's
                // default handling.
                if (codes.size() <= 0) {
                    return false;
                }
                // Only the key-down half of backspace removes an entry, so one press removes one
                // slot, and returning true consumes the event.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {         //监听backSpace事件
                    if (codes.size() <= 0) {
                        return true;
                    }
                    codes.remove(codes.size() - 1);
                    showCode();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 显示输入的code
     */
    private void showCode() {
        // Slots beyond the current count are set to empty text, which is how a backspace blanks
        // the last shown slot.
        String code1 = "", code2 = "", code3 = "", code4 = "";  //本来显示的四个text
        if (codes.size() >= 1) {
            code1 = codes.get(0);
        }
        if (codes.size() >= 2) {
            code2 = codes.get(1);
        }
        if (codes.size() >= 3) {
            code3 = codes.get(2);
        }
        if (codes.size() >= 4) {
            code4 = codes.get(3);
        }
        tv_code1.setText(code1);
        tv_code2.setText(code2);
        tv_code3.setText(code3);
        tv_code4.setText(code4);

        callBack();                //输入过程监听
    }

    /**
     * Resets the slots and the stored entries without calling the listener; the setText("") on the
     * field is stopped by the watcher's empty-text guard.
     */
    public void showEmptyCode() {
        tv_code1.setText("");
        tv_code2.setText("");
        tv_code3.setText("");
        tv_code4.setText("");
        codes.clear();
        et_code.setText("");
    }

    //回调
    private void callBack() {
        if (onInputListener == null) {
            return;
        }
        // onSucess fires each time the count reaches four; it does not fire again until a
        // backspace and a new entry bring the count back to four.
        if (codes.size() == 4) {    //获取到4位数字就返回
            onInputListener.onSucess(getPhoneCode());
        } else {                   //未获取到4位数字
            onInputListener.onInput();
        }
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * 显示软键盘 不然第一次进来的时候 软键盘不会出现
     */
    public void showSoftInput() {
        if (imm != null && et_code != null) {
            // The request is posted to run 1500 ms later on the field's queue instead of during
            // this call.
            et_code.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(et_code, 0);
                }
            }, 1500);
        }
    }

    public void hideSoftInput(){
        if (imm != null && et_code != null) {
            // HIDE_NOT_ALWAYS hides a keyboard opened with flag 0, as showSoftInput opens it, but
            // not one shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(et_code.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //获取验证码
    public String getPhoneCode() {
        // Entries are joined as stored, so an entry of several characters makes the result longer
        // than four characters.
        StringBuilder sb = new StringBuilder();
        for (String code : codes) {
            sb.append(code);
        }
        return sb.toString();
    }

    //接口，根据输入情况进行不同事件处理
    public interface OnInputListener {

        void onInput();  //输入过程

        void onSucess(String code);   //输入成功
    }
}
