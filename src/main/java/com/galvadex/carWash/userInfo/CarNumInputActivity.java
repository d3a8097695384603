/*
 * Collects a seven-character vehicle plate through an on-screen keyboard of four button rows that
 * fills seven one-character fields. Focusing a field picks the keyboard mode: the first field gets
 * Chinese characters, and every other field gets digits and letters. In this mode the second field
 * also disables the digit row. The focus listener records the target field and the mode in shared
 * state, and the single click listener reads that state to write a button's text into the field. A
 * text watcher then moves focus to the next field, and confirming joins the fields and returns
 * them to the caller through setResult.
 */
package com.galvadex.carWash.userInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvadex.carWash.R;
import com.galvadex.carWash.ui.BaseActivity;

import java.util.ArrayList;

public class CarNumInputActivity extends BaseActivity {

    /**
     * The seven plate positions, in order; each field ends up holding at most one character,
     * because every key press replaces the field's whole text.
     */
    private EditText mIn_0;
    private EditText mIn_1;
    private EditText mIn_2;
    private EditText mIn_3;
    private EditText mIn_4;
    private EditText mIn_5;
    private EditText mIn_6;
    /**
     * Index order here is plate order: the text watcher moves focus from index i to i + 1, and the
     * first two indices get special keyboard modes.
     */
    private ArrayList<EditText> mTextList;

    /**
     * One field per keyboard key; there is no btn_29, so the row 2 keys run from btn_20 to btn_28.
     */
    private Button mBtn_00;
    private Button mBtn_01;
    private Button mBtn_02;
    private Button mBtn_03;
    private Button mBtn_04;
    private Button mBtn_05;
    private Button mBtn_06;
    private Button mBtn_07;
    private Button mBtn_08;
    private Button mBtn_09;
    private Button mBtn_10;
    private Button mBtn_11;
    private Button mBtn_12;
    private Button mBtn_13;
    private Button mBtn_14;
    private Button mBtn_15;
    private Button mBtn_16;
    private Button mBtn_17;
    private Button mBtn_18;
    private Button mBtn_19;
    private Button mBtn_20;
    private Button mBtn_21;
    private Button mBtn_22;
    private Button mBtn_23;
    private Button mBtn_24;
    private Button mBtn_25;
    private Button mBtn_26;
    private Button mBtn_27;
    private Button mBtn_28;
    private Button mBtn_30;
    private Button mBtn_31;
    private Button mBtn_32;
    private Button mBtn_33;
    private Button mBtn_34;
    private Button mBtn_35;
    private Button mBtn_36;
    private Button mBtn_37;
    /**
     * Row lists used for bulk relabelling: row 0 is btn_00–btn_09, row 1 is btn_10–btn_19, row 2
     * is btn_20–btn_28, row 3 is btn_30–btn_37.
     */
    private ArrayList<Button> mBtnlist_0;
    private ArrayList<Button> mBtnlist_1;
    private ArrayList<Button> mBtnlist_2;
    private ArrayList<Button> mBtnlist_3;
    /**
     * Mode tag compared by value against IN_0 or IN_1 in the click listener; it stays null until
     * some field gains focus.
     */
    private String IN_CUR;
    private String IN_0 = "IN_0";
    private String IN_1 = "IN_1";
    /**
     * Each mNum/mStr pair gives the label for the button at the same index of the matching row:
     * mStr in first-field mode, mNum otherwise. Any key past the array's length is hidden.
     */
    private String[] mNum0;
    private String[] mStr0;

    private String[] mNum1;
    private String[] mStr1;

    private String[] mNum2;
    private String[] mStr2;

    private String[] mNum3;
    private String[] mStr3;

    /**
     * Field that key presses write into; it is updated only when a field gains focus.
     */
    private EditText currEdit;
    /**
     * One shared instance handles every key; it tells keys apart by view id.
     */
    private BtnClickListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_num_input);

        mListener = new BtnClickListener();
        initView();
        initLogic();
        initListener();
        // 第一格先取得焦点（目标 SDK 28 起触摸模式下系统不再自动给焦点，未点格子就按键会因 IN_CUR 为空崩溃）
        mIn_0.requestFocus();
    }

    /**
     * Confirms the input exactly as forBack does; its View parameter matches the Android onClick
     * handler signature.
     */
    public void next(View view) {
        inPutOK();
    }

    /**
     * Closes without calling setResult, so the caller receives the default cancelled result with
     * no data.
     */
    public void finishThis(View view) {
        finish();
    }

    /**
     * Attaches the shared listener to every key in all four rows and gives each the pressed-state
     * background.
     */
    private void initListener() {
        for (int i = 0; i < mBtnlist_0.size(); i++) {
            mBtnlist_0.get(i).setOnClickListener(mListener);
            mBtnlist_0.get(i).setBackgroundResource(R.drawable.num_click_selector);
        }
        for (int i = 0; i < mBtnlist_1.size(); i++) {
            mBtnlist_1.get(i).setOnClickListener(mListener);
            mBtnlist_1.get(i).setBackgroundResource(R.drawable.num_click_selector);
        }
        for (int i = 0; i < mBtnlist_2.size(); i++) {
            mBtnlist_2.get(i).setOnClickListener(mListener);
            mBtnlist_2.get(i).setBackgroundResource(R.drawable.num_click_selector);
        }
        for (int i = 0; i < mBtnlist_3.size(); i++) {
            mBtnlist_3.get(i).setOnClickListener(mListener);
            mBtnlist_3.get(i).setBackgroundResource(R.drawable.num_click_selector);
        }
    }

    /**
     * Starts in first-field labelling, then wires each field's focus handling and auto-advance.
     */
    private void initLogic() {
        initData0();
        for (int i = 0; i < mTextList.size(); i++) {
            // A final copy of the loop index, so the anonymous watcher can tell which field it
            // belongs to.
            final int fieldIndex = i;
            mTextList.get(i).clearFocus();
            // TYPE_NULL keeps the system keyboard from editing the field, so the button keyboard
            // is the only way text gets in.
            mTextList.get(i).setInputType(InputType.TYPE_NULL);
            mTextList.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus loss is ignored; the mode is only set by the field that gains focus.
                    if (hasFocus) {
                        currEdit = (EditText) findViewById(v.getId());
                        if (currEdit.getId() == R.id.in_0) {
                            IN_CUR = IN_0;
                            initData0();
                        } else if (currEdit.getId() == R.id.in_1) {
                            IN_CUR = IN_1;
                            initData1();
                            // Second-field mode: after the letter and digit labels are applied,
                            // the whole digit row is disabled, leaving only letter keys usable
                            // there. initData0 or initData1 re-enables the row when another field
                            // takes focus.
                            for (int i = 0; i < mBtnlist_0.size(); i++) {
                                mBtnlist_0.get(i).setEnabled(false);
                            }
                        } else {
                            // Fields in_2 to in_6 share the same tag as in_1, so they use the same
                            // key mapping, but with the digit row enabled.
                            IN_CUR = IN_1;
                            initData1();
                        }
                    }
                }
            });

            mTextList.get(i).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each key press calls setText, which fires this callback, so focus moves on
                    // after every entry. The last field (index 6) has no successor and keeps
                    // focus, so pressing a key there overwrites its character.
                    if ((fieldIndex + 1) < mTextList.size()) {
                        mTextList.get(fieldIndex + 1).requestFocus();
                    }
                }
            });
        }
    }


    /**
     * Shows digit and letter labels. Row 0 gets ten digits and row 1 gets ten letters. Row 2 shows
     * all nine keys (mNum2 has 9 entries). Row 3 shows seven keys, and btn_37 is hidden because
     * mNum3 has only 7 entries.
     */
    private void initData1() {
        for (int i = 0; i < mBtnlist_0.size(); i++) {
            if (i < mNum0.length) {
                mBtnlist_0.get(i).setVisibility(View.VISIBLE);
                mBtnlist_0.get(i).setText(mNum0[i]);
                // Re-enabling here undoes the digit-row disabling done for the second field.
                mBtnlist_0.get(i).setEnabled(true);
            } else {
                mBtnlist_0.get(i).setVisibility(View.GONE);
            }
        }
        //1---------------------------------------------------------------------------
        for (int i = 0; i < mBtnlist_1.size(); i++) {
            if (i < mNum1.length) {
                mBtnlist_1.get(i).setVisibility(View.VISIBLE);
                mBtnlist_1.get(i).setText(mNum1[i]);
            } else {
                mBtnlist_1.get(i).setVisibility(View.GONE);
            }
        }
        //2---------------------------------------------------------------------------
        for (int i = 0; i < mBtnlist_2.size(); i++) {
            if (i < mNum2.length) {
                mBtnlist_2.get(i).setVisibility(View.VISIBLE);
                mBtnlist_2.get(i).setText(mNum2[i]);
            } else {
                mBtnlist_2.get(i).setVisibility(View.GONE);
            }
        }
        //3---------------------------------------------------------------------------
        for (int i = 0; i < mBtnlist_3.size(); i++) {
            if (i < mNum3.length) {
                mBtnlist_3.get(i).setVisibility(View.VISIBLE);
                mBtnlist_3.get(i).setText(mNum3[i]);
            } else {
                mBtnlist_3.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the Chinese-character labels. Rows 0 and 1 index mStr0 and mStr1 without a bounds
     * check, so these arrays must have at least as many entries as their rows (10 each). Row 2
     * shows 8 keys and hides btn_28. Row 3 shows 6 keys and hides btn_36 and btn_37.
     */
    private void initData0() {
        for (int i = 0; i < mBtnlist_0.size(); i++) {
            mBtnlist_0.get(i).setText(mStr0[i]);
            // Only row 0 can have been disabled (by second-field mode), so it is the only row
            // re-enabled here.
            mBtnlist_0.get(i).setEnabled(true);
        }
        //1------------------------------------------------------------------------
        for (int i = 0; i < mBtnlist_1.size(); i++) {
            mBtnlist_1.get(i).setText(mStr1[i]);
        }
        //2------------------------------------------------------------------------
        for (int i = 0; i < mBtnlist_2.size(); i++) {
            if (i < mStr2.length) {
                mBtnlist_2.get(i).setVisibility(View.VISIBLE);
                mBtnlist_2.get(i).setText(mStr2[i]);
            } else {
                mBtnlist_2.get(i).setVisibility(View.GONE);
            }
        }
        //3------------------------------------------------------------------------
        for (int i = 0; i < mBtnlist_3.size(); i++) {
            if (i < mStr3.length) {
                mBtnlist_3.get(i).setVisibility(View.VISIBLE);
                mBtnlist_3.get(i).setText(mStr3[i]);
            } else {
                mBtnlist_3.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Confirms the input exactly as next does.
     */
    public void forBack(View v) {
        inPutOK();
    }

    /**
     * Joins the seven fields in plate order. For example, "京", "A", "1", "2", "3", "4", "5" gives
     * "京A12345", which has length 7 and is returned. If one field is empty, the result has length
     * 6 and a tip is shown instead.
     */
    private void inPutOK() {
        String result;
        String str0 = mIn_0.getText().toString();
        String str1 = mIn_1.getText().toString();
        String str2 = mIn_2.getText().toString();
        String str3 = mIn_3.getText().toString();
        String str4 = mIn_4.getText().toString();
        String str5 = mIn_5.getText().toString();
        String str6 = mIn_6.getText().toString();
        result = str0 + str1 + str2 + str3 + str4 + str5 + str6;
        // This is a length check on the joined string. Each field holds at most one character and
        // every key label is one char, so length 7 means all seven fields are filled.
        if (result.length() != 7) {
            // The tip asks the user to fill in the complete plate number.
            showTips("请完全填写车牌号码");
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", result);
            // The result code is the literal 200 and not RESULT_OK, so a caller must check for 200
            // and read the "result" extra.
            setResult(200, intent);
            finish();
        }
    }

    /**
     * Looks up the seven fields and all keys, then builds the row lists and label arrays that the
     * other init methods depend on.
     */
    private void initView() {
        mIn_0 = (EditText) findViewById(R.id.in_0);
        mIn_1 = (EditText) findViewById(R.id.in_1);
        mIn_2 = (EditText) findViewById(R.id.in_2);
        mIn_3 = (EditText) findViewById(R.id.in_3);
        mIn_4 = (EditText) findViewById(R.id.in_4);
        mIn_5 = (EditText) findViewById(R.id.in_5);
        mIn_6 = (EditText) findViewById(R.id.in_6);
        mTextList = new ArrayList<>();
        mTextList.add(mIn_0);
        mTextList.add(mIn_1);
        mTextList.add(mIn_2);
        mTextList.add(mIn_3);
        mTextList.add(mIn_4);
        mTextList.add(mIn_5);
        mTextList.add(mIn_6);
        //0
        mBtn_00 = (Button) findViewById(R.id.btn_00);
        mBtn_01 = (Button) findViewById(R.id.btn_01);
        mBtn_02 = (Button) findViewById(R.id.btn_02);
        mBtn_03 = (Button) findViewById(R.id.btn_03);
        mBtn_04 = (Button) findViewById(R.id.btn_04);
        mBtn_05 = (Button) findViewById(R.id.btn_05);
        mBtn_06 = (Button) findViewById(R.id.btn_06);
        mBtn_07 = (Button) findViewById(R.id.btn_07);
        mBtn_08 = (Button) findViewById(R.id.btn_08);
        mBtn_09 = (Button) findViewById(R.id.btn_09);
        mBtn_10 = (Button) findViewById(R.id.btn_10);
        // Each label array's order must match the order in which buttons are added to the row
        // list, because labels are assigned by index.
        mBtnlist_0 = new ArrayList<>();
        mNum0 = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
        mStr0 = new String[]{"京", "津", "冀", "鲁", "晋", "蒙", "辽", "吉", "黑", "沪"};
        mBtnlist_0.add(mBtn_00);
        mBtnlist_0.add(mBtn_01);
        mBtnlist_0.add(mBtn_02);
        mBtnlist_0.add(mBtn_03);
        mBtnlist_0.add(mBtn_04);
        mBtnlist_0.add(mBtn_05);
        mBtnlist_0.add(mBtn_06);
        mBtnlist_0.add(mBtn_07);
        mBtnlist_0.add(mBtn_08);
        mBtnlist_0.add(mBtn_09);
        //1
        mBtn_11 = (Button) findViewById(R.id.btn_11);
        mBtn_12 = (Button) findViewById(R.id.btn_12);
        mBtn_13 = (Button) findViewById(R.id.btn_13);
        mBtn_14 = (Button) findViewById(R.id.btn_14);
        mBtn_15 = (Button) findViewById(R.id.btn_15);
        mBtn_16 = (Button) findViewById(R.id.btn_16);
        mBtn_17 = (Button) findViewById(R.id.btn_17);
        mBtn_18 = (Button) findViewById(R.id.btn_18);
        mBtn_19 = (Button) findViewById(R.id.btn_19);
        mBtnlist_1 = new ArrayList<>();
        mNum1 = new String[]{"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P"};
        mStr1 = new String[]{"苏", "浙", "皖", "闽", "赣", "豫", "鄂", "湘", "粤", "桂"};

        // btn_10 is looked up with the row 0 block but is the first key of row 1, which keeps row
        // 0 at ten keys.
        mBtnlist_1.add(mBtn_10);
        mBtnlist_1.add(mBtn_11);
        mBtnlist_1.add(mBtn_12);
        mBtnlist_1.add(mBtn_13);
        mBtnlist_1.add(mBtn_14);
        mBtnlist_1.add(mBtn_15);
        mBtnlist_1.add(mBtn_16);
        mBtnlist_1.add(mBtn_17);
        mBtnlist_1.add(mBtn_18);
        mBtnlist_1.add(mBtn_19);
        //2
        mBtn_20 = (Button) findViewById(R.id.btn_20);
        mBtn_21 = (Button) findViewById(R.id.btn_21);
        mBtn_22 = (Button) findViewById(R.id.btn_22);
        mBtn_23 = (Button) findViewById(R.id.btn_23);
        mBtn_24 = (Button) findViewById(R.id.btn_24);
        mBtn_25 = (Button) findViewById(R.id.btn_25);
        mBtn_26 = (Button) findViewById(R.id.btn_26);
        mBtn_27 = (Button) findViewById(R.id.btn_27);
        mBtn_28 = (Button) findViewById(R.id.btn_28);
        // Row 2 has 9 letters but only 8 characters, so the last key appears only in letter mode.
        mNum2 = new String[]{"A", "S", "D", "F", "G", "H", "J", "K", "L"};
        mStr2 = new String[]{"渝", "川", "贵", "云", "藏", "陕", "甘", "青"};
        mBtnlist_2 = new ArrayList<>();
        mBtnlist_2.add(mBtn_20);
        mBtnlist_2.add(mBtn_21);
        mBtnlist_2.add(mBtn_22);
        mBtnlist_2.add(mBtn_23);
        mBtnlist_2.add(mBtn_24);
        mBtnlist_2.add(mBtn_25);
        mBtnlist_2.add(mBtn_26);
        mBtnlist_2.add(mBtn_27);
        mBtnlist_2.add(mBtn_28);
        //3
        mBtn_30 = (Button) findViewById(R.id.btn_30);
        mBtn_31 = (Button) findViewById(R.id.btn_31);
        mBtn_32 = (Button) findViewById(R.id.btn_32);
        mBtn_33 = (Button) findViewById(R.id.btn_33);
        mBtn_34 = (Button) findViewById(R.id.btn_34);
        mBtn_35 = (Button) findViewById(R.id.btn_35);
        mBtn_36 = (Button) findViewById(R.id.btn_36);
        mBtn_37 = (Button) findViewById(R.id.btn_37);
        // Row 3 has 7 letters and 6 characters, so of its eight keys btn_37 is always hidden, and
        // btn_36 shows only in letter mode.
        mNum3 = new String[]{"Z", "X", "C", "V", "B", "N", "M"};
        mStr3 = new String[]{"琼", "新", "港", "澳", "台", "宁"};
        mBtnlist_3 = new ArrayList<>();
        mBtnlist_3.add(mBtn_30);
        mBtnlist_3.add(mBtn_31);
        mBtnlist_3.add(mBtn_32);
        mBtnlist_3.add(mBtn_33);
        mBtnlist_3.add(mBtn_34);
        mBtnlist_3.add(mBtn_35);
        mBtnlist_3.add(mBtn_36);
        mBtnlist_3.add(mBtn_37);
    }

    /**
     * Writes a fixed string per key id, in one of two tables chosen by IN_CUR. The strings repeat
     * the mStr and mNum labels by hand, so any change to a label array must also be made in the
     * matching case here.
     */
    private class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // First-field mode: keys write the same characters that initData0 shows on them.
            if (IN_CUR.equals(IN_0)) {
                //0-------------------------------------------------------------------------------------
                switch (v.getId()) {
                    // For example, pressing btn_00 in this mode puts "京" into the focused field,
                    // replacing any previous text.
                    case R.id.btn_00:
                        currEdit.setText("京");
                        break;
                    case R.id.btn_01:
                        currEdit.setText("津");
                        break;
                    case R.id.btn_02:
                        currEdit.setText("冀");
                        break;
                    case R.id.btn_03:
                        currEdit.setText("鲁");
                        break;
                    case R.id.btn_04:
                        currEdit.setText("晋");
                        break;
                    case R.id.btn_05:
                        currEdit.setText("蒙");
                        break;
                    case R.id.btn_06:
                        currEdit.setText("辽");
                        break;
                    case R.id.btn_07:
                        currEdit.setText("吉");
                        break;
                    case R.id.btn_08:
                        currEdit.setText("黑");
                        break;
                    case R.id.btn_09:
                        currEdit.setText("沪");
                        break;
                    case R.id.btn_10:
                        currEdit.setText("苏");
                        break;
                    case R.id.btn_11:
                        currEdit.setText("浙");
                        break;
                    case R.id.btn_12:
                        currEdit.setText("皖");
                        break;
                    case R.id.btn_13:
                        currEdit.setText("闽");
                        break;
                    case R.id.btn_14:
                        currEdit.setText("赣");
                        break;
                    case R.id.btn_15:
                        currEdit.setText("豫");
                        break;
                    case R.id.btn_16:
                        currEdit.setText("鄂");
                        break;
                    case R.id.btn_17:
                        currEdit.setText("湘");
                        break;
                    case R.id.btn_18:
                        currEdit.setText("粤");
                        break;
                    case R.id.btn_19:
                        currEdit.setText("桂");
                        break;
                    case R.id.btn_20:
                        currEdit.setText("渝");
                        break;
                    case R.id.btn_21:
                        currEdit.setText("川");
                        break;
                    case R.id.btn_22:
                        currEdit.setText("贵");
                        break;
                    case R.id.btn_23:
                        currEdit.setText("云");
                        break;
                    case R.id.btn_24:
                        currEdit.setText("藏");
                        break;
                    case R.id.btn_25:
                        currEdit.setText("陕");
                        break;
                    case R.id.btn_26:
                        currEdit.setText("甘");
                        break;
                    case R.id.btn_27:
                        currEdit.setText("青");
                        break;
                    case R.id.btn_30:
                        currEdit.setText("琼");
                        break;
                    case R.id.btn_31:
                        currEdit.setText("新");
                        break;
                    case R.id.btn_32:
                        currEdit.setText("港");
                        break;
                    case R.id.btn_33:
                        currEdit.setText("澳");
                        break;
                    case R.id.btn_34:
                        currEdit.setText("台");
                        break;
                    case R.id.btn_35:
                        currEdit.setText("宁");
                        break;
                    // btn_28, btn_36 and btn_37 have no case in this mode; initData0 hides all
                    // three.
                    default:
                        break;
                }
                //0-------------------------------------------------------------------------------------
            } else if (IN_CUR.equals(IN_1)) {
                //1-------------------------------------------------------------------------------------
                switch (v.getId()) {

                    // Here btn_00 writes "1" and btn_09 writes "0", matching the mNum0 order.
                    case R.id.btn_00:
                        currEdit.setText("1");
                        break;
                    case R.id.btn_01:
                        currEdit.setText("2");
                        break;
                    case R.id.btn_02:
                        currEdit.setText("3");
                        break;
                    case R.id.btn_03:
                        currEdit.setText("4");
                        break;
                    case R.id.btn_04:
                        currEdit.setText("5");
                        break;
                    case R.id.btn_05:
                        currEdit.setText("6");
                        break;
                    case R.id.btn_06:
                        currEdit.setText("7");
                        break;
                    case R.id.btn_07:
                        currEdit.setText("8");
                        break;
                    case R.id.btn_08:
                        currEdit.setText("9");
                        break;
                    case R.id.btn_09:
                        currEdit.setText("0");
                        break;
                    case R.id.btn_10:
                        currEdit.setText("Q");
                        break;
                    case R.id.btn_11:
                        currEdit.setText("W");
                        break;
                    case R.id.btn_12:
                        currEdit.setText("E");
                        break;
                    case R.id.btn_13:
                        currEdit.setText("R");
                        break;
                    case R.id.btn_14:
                        currEdit.setText("T");
                        break;
                    case R.id.btn_15:
                        currEdit.setText("Y");
                        break;
                    case R.id.btn_16:
                        currEdit.setText("U");
                        break;
                    case R.id.btn_17:
                        currEdit.setText("I");
                        break;
                    case R.id.btn_18:
                        currEdit.setText("O");
                        break;
                    case R.id.btn_19:
                        currEdit.setText("P");
                        break;
                    case R.id.btn_20:
                        currEdit.setText("A");
                        break;
                    case R.id.btn_21:
                        currEdit.setText("S");
                        break;
                    case R.id.btn_22:
                        currEdit.setText("D");
                        break;
                    case R.id.btn_23:
                        currEdit.setText("F");
                        break;
                    case R.id.btn_24:
                        currEdit.setText("G");
                        break;
                    case R.id.btn_25:
                        currEdit.setText("H");
                        break;
                    case R.id.btn_26:
                        currEdit.setText("J");
                        break;
                    case R.id.btn_27:
                        currEdit.setText("K");
                        break;
                    case R.id.btn_28:
                        currEdit.setText("L");
                        break;
                    case R.id.btn_30:
                        currEdit.setText("Z");
                        break;
                    case R.id.btn_31:
                        currEdit.setText("X");
                        break;
                    case R.id.btn_32:
                        currEdit.setText("C");
                        break;
                    case R.id.btn_33:
                        currEdit.setText("V");
                        break;
                    case R.id.btn_34:
                        currEdit.setText("B");
                        break;
                    case R.id.btn_35:
                        currEdit.setText("N");
                        break;
                    case R.id.btn_36:
                        currEdit.setText("M");
                        break;

                    // btn_37 has no case; initData1 hides it because mNum3 has only seven entries.
                    default:
                        break;
                }
                //1-------------------------------------------------------------------------------------
            }

        }
    }
}
