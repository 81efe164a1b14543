package com.soldario.aiCurrency.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.soldario.aiCurrency.R;

import java.util.LinkedList;

/**
 * Calculator dialog. Its OK button fires a close event that carries the text on the display.
 */
public class CalculatorView extends CloseButtonView implements View.OnClickListener,
        View.OnKeyListener {
    private EditText mTextValue = null;
    private CalculatorHelper mCalc = null;
    /**
     * Set after an operator or equals. The next digit, dot or clear then starts from "0" instead
     * of appending.
     */
    private boolean mNeedResetText = false;
    /**
     * True right after an operator click, so a second operator replaces the first instead of
     * calculating. Only digit entry clears it.
     */
    private boolean mUpdateOperation = false;

    // Text can't be longer then 14 characters (exp can reduce text up to 3 char)
    private static final int TEXT_LENGTH = 14;
    // Rounding value
    private static final int ROUND_LENGTH = 10;

    /**
     * Holds [left, right] operands and at most one pending operation.
     */
    public class CalculatorHelper {
        // Calculator OPERATIONS declaration
        // EQL is the equal sign (=).
        // Other operations are self-explanatory.
        private final int OP_EQL = 1,
                OP_ADD = 2,
                OP_SUB = 3,
                OP_MUL = 4,
                OP_DIV = 5;
        private LinkedList<Double> mArrValue;
        /**
         * Every path clears this list before adding, so it holds no more than one entry.
         */
        private LinkedList<Integer> mArrOperation;

        public CalculatorHelper() {
            mArrValue = new LinkedList<Double>();
            mArrOperation = new LinkedList<Integer>();
        }

        /**
         * A calculation needs both operands and a pending operator other than equals.
         */
        private boolean isNeedCalculate(int operation) {
            boolean value = false;

            if (
                    // First case
                    (mArrValue.size() == 2 &&
                            (
                                    (mArrOperation.size() == 1 && !mArrOperation.contains(OP_EQL))
                                            ||
                                            (mArrOperation.size() == 2 && mArrOperation.contains(OP_EQL) && operation == OP_EQL)
                            )
                    )
                    // End first case
                    ) {
                value = true;
            }

            return value;
        }

        private double Calculate(boolean isRepeat) {
            double value = 0;
            if (mArrValue.size() == 2) {
                double value1, value2;
                int operation;
                // In repeat mode the right operand and the operator are kept, so pressing equals
                // again reapplies them: 5 + 3 = gives 8, then = gives 11.
                if (isRepeat) {
                    operation = mArrOperation.getFirst();
                    value1 = mArrValue.removeFirst();
                    value2 = mArrValue.getFirst();
                } else {
                    operation = mArrOperation.removeFirst();
                    value1 = mArrValue.removeFirst();
                    value2 = mArrValue.removeFirst();
                }
                switch (operation) {
                    case OP_ADD:
                        value = value1 + value2;
                        break;
                    case OP_SUB:
                        value = value1 - value2;
                        break;
                    case OP_MUL:
                        value = value1 * value2;
                        break;
                    case OP_DIV:
                        // Division by zero follows double rules and gives Infinity or NaN, not an
                        // exception.
                        value = value1 / value2;
                        break;
                }
                // The result goes first, so it becomes the left operand of the next step.
                mArrValue.addFirst(value);
            }

            return value;
        }

        /**
         * Replaces the pending operator. If two operands are held, the right one is dropped and
         * the result stays as the left operand.
         */
        public void changeOperation(int operation)
        {
            mArrOperation.clear();
            mArrOperation.addFirst(operation);
            if (mArrValue.size() == 2)
                mArrValue.removeLast();
        }

        /**
         * Chained operators compute as they go: 5 + 3 + shows 8 and leaves [8] with + pending.
         */
        public double doOperation(double value, int operation) {
            double calcValue = value;
            boolean isRepeat = false;

            // Equals right after an operator with its operand counts as a repeat of that
            // operation.
            if (mArrOperation.size() == 1 && !mArrOperation.contains(OP_EQL) && operation == OP_EQL)
                isRepeat = true;

            // A non-repeat operation after two held operands starts again from the shown value.
            if (mArrValue.size() == 2 && !isRepeat) {
                mArrValue.clear();
            }

            // After a lone equals, the next value starts a fresh expression.
            if (mArrOperation.size() == 1 && mArrOperation.contains(OP_EQL)) {
                mArrValue.clear();
            }
            if (mArrValue.size() < 2)
                mArrValue.addLast(value);

            if (isNeedCalculate(operation)) {
                calcValue = Calculate(isRepeat);
            }

            // A repeat keeps the original operator so further equals presses reuse it.
            if (mArrOperation.size() < 2 && !isRepeat) {
                mArrOperation.clear();
                mArrOperation.add(operation);
            }

            return calcValue;
        }

        public void Reset() {
            mArrOperation.clear();
            mArrValue.clear();
        }
    }

    /**
     * The layout must be inflated before findViewById. The helper is created before any click can
     * reach it.
     */
    public CalculatorView(Context context, AttributeSet attrs, String inValue) {
        super(context, attrs);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.dlg_calculator, this);

        mTextValue = (EditText) findViewById(R.id.etValue);
        mTextValue.setOnKeyListener(this);
        setTextValue(inValue);
        initializeButtons();
        mCalc = new CalculatorHelper();
    }

    @Override
    public void onClick(View v) {
        int idView = v.getId();

        // If reset text flag is TRUE and button is number and clear button then reset text area
        if (mNeedResetText && (idView != R.id.btnCalcEqual && idView != R.id.btnCalcBackspace
                && idView != R.id.btnCalcPlusMinus && idView != R.id.btnCalcPlus
                && idView != R.id.btnCalcMinus && idView != R.id.btnCalcMult && idView != R.id.btnCalcDiv && idView != R.id.btnCalcOK)) {
            // Because this runs before the switch, a dot pressed after a result gives "0.".
            setTextValue("0");
            mNeedResetText = false;
        }
        // For click on any buttons
        switch (idView) {
            case R.id.btnCalcClear:
                onClickClear();
                break;
            case R.id.btnCalcDiv:
                onClickOperation(mCalc.OP_DIV);
                break;
            case R.id.btnCalcEqual:
                onClickEqual();
                break;
            case R.id.btnCalc7:
                onClickNumber("7");
                break;
            case R.id.btnCalc8:
                onClickNumber("8");
                break;
            case R.id.btnCalc9:
                onClickNumber("9");
                break;
            case R.id.btnCalcMult:
                onClickOperation(mCalc.OP_MUL);
                break;
            case R.id.btnCalc4:
                onClickNumber("4");
                break;
            case R.id.btnCalc5:
                onClickNumber("5");
                break;
            case R.id.btnCalc6:
                onClickNumber("6");
                break;
            case R.id.btnCalcBackspace:
                onClickBackspace();
                break;
            case R.id.btnCalcMinus:
                onClickOperation(mCalc.OP_SUB);
                break;
            case R.id.btnCalcPlus:
                onClickOperation(mCalc.OP_ADD);
                break;
            case R.id.btnCalc1:
                onClickNumber("1");
                break;
            case R.id.btnCalc2:
                onClickNumber("2");
                break;
            case R.id.btnCalc3:
                onClickNumber("3");
                break;
            case R.id.btnCalcPlusMinus:
                onClickPlusMinus();
                break;
            case R.id.btnCalc0:
                onClickNumber("0");
                break;
            case R.id.btnCalcDot:
                onClickDot();
                break;
            case R.id.btnCalc00:
                onClickNumber("00");
                break;
            case R.id.btnCalcOK:
                onClickOK();
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every key except BACK is consumed, so the field cannot be edited directly.
        boolean value = true;
        if (v.getId() == mTextValue.getId()) {
            // If BACK was press
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Returning false lets BACK reach the dialog.
                value = false;
            } else {
                int action = event.getAction();

                // Only digit key-downs are handled. After an operator or equals they start a new
                // number, as in onClick.
                if (action == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_0
                                || keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_2
                                || keyCode == KeyEvent.KEYCODE_3
                                || keyCode == KeyEvent.KEYCODE_4
                                || keyCode == KeyEvent.KEYCODE_5
                                || keyCode == KeyEvent.KEYCODE_6
                                || keyCode == KeyEvent.KEYCODE_7
                                || keyCode == KeyEvent.KEYCODE_8
                                || keyCode == KeyEvent.KEYCODE_9)) {
                    char number = event.getNumber();
                    if (mNeedResetText) {
                        setTextValue("0");
                        mNeedResetText = false;
                    }
                    onClickNumber(String.valueOf(number));
                }
            }
        }

        return value;
    }

    @Override
    protected void initializeButtons() {
        findViewById(R.id.btnCalc0).setOnClickListener(this);
        findViewById(R.id.btnCalc00).setOnClickListener(this);
        findViewById(R.id.btnCalc1).setOnClickListener(this);
        findViewById(R.id.btnCalc2).setOnClickListener(this);
        findViewById(R.id.btnCalc3).setOnClickListener(this);
        findViewById(R.id.btnCalc4).setOnClickListener(this);
        findViewById(R.id.btnCalc5).setOnClickListener(this);
        findViewById(R.id.btnCalc6).setOnClickListener(this);
        findViewById(R.id.btnCalc7).setOnClickListener(this);
        findViewById(R.id.btnCalc8).setOnClickListener(this);
        findViewById(R.id.btnCalc9).setOnClickListener(this);
        findViewById(R.id.btnCalcBackspace).setOnClickListener(this);
        findViewById(R.id.btnCalcDiv).setOnClickListener(this);
        findViewById(R.id.btnCalcDot).setOnClickListener(this);
        findViewById(R.id.btnCalcEqual).setOnClickListener(this);
        findViewById(R.id.btnCalcMinus).setOnClickListener(this);
        findViewById(R.id.btnCalcMult).setOnClickListener(this);
        findViewById(R.id.btnCalcOK).setOnClickListener(this);
        findViewById(R.id.btnCalcPlus).setOnClickListener(this);
        findViewById(R.id.btnCalcPlusMinus).setOnClickListener(this);
        findViewById(R.id.btnCalcClear).setOnClickListener(this);
    }

    @Override
    public String getStringValue() {
        return mTextValue.getText().toString();
    }

    public void setStringValue(String inValue) {
        setTextValue(inValue);
    }

    /**
     * A leading "0" is replaced: "0" then "7" gives "7", "0" then "00" stays "0", and "12" then
     * "00" gives "1200".
     */
    private void onClickNumber(String textNumber) {
        String text = getStringValue();

        if (text.equals("0")) {
            if (textNumber.equals("0") || textNumber.equals("00"))
                text = "0";
            else
                text = textNumber;
        } else
            text = text + textNumber;

        // Typing a digit means the next operator click calculates again.
        mUpdateOperation = false;
        setTextValue(text);
    }

    private void onClickClear() {
        mCalc.Reset();
        setTextValue("0");
    }

    private void onClickBackspace() {
        String text = getStringValue();
        int length = text.length();
        // With one character left, the display becomes "0" instead of empty. A sign or exponent
        // left at the end does not parse, so it goes too: "-5" and "1E5" become "0" and "1".
        if (length > 1)
            text = text.substring(0, length - 1);
        else
            text = "0";
        while (text.endsWith("-") || text.endsWith("E"))
            text = text.substring(0, text.length() - 1);
        if (text.length() == 0)
            text = "0";
        setTextValue(text);
    }

    private void onClickEqual() {
        // Set flag and next number will be clear screen
        mNeedResetText = true;
        String text = getStringValue();
        // The display text must parse as a double; "1." parses as 1.0.
        double value = Double.parseDouble(text);
        value = mCalc.doOperation(value, mCalc.OP_EQL);
        // The second argument is the maximum length: 2/3 shows as "0.66666666", cut to 10
        // characters without rounding.
        text = doubleToString(value, ROUND_LENGTH, 0);
        setTextValue(text);
    }

    private void onClickDot() {
        String text = getStringValue();
        // Only one decimal point is allowed.
        if (!text.contains("."))
            text = text + ".";
        setTextValue(text);
    }

    private void onClickPlusMinus() {
        // The result is reformatted: "2.50" becomes "-2.5". For "0", -0.0 is not below 0.0, so it
        // stays "0".
        double value = -1 * Double.parseDouble(getStringValue());
        String text = doubleToString(value, ROUND_LENGTH, 0);
        setTextValue(text);
    }

    private void onClickOperation(int operation) {
        // If you click multiple operation buttons successively then change operation
        if (mUpdateOperation) {
            mCalc.changeOperation(operation);
        } else {
            // Set flag and next number will be clear screen
            mNeedResetText = true;
            mUpdateOperation = true;
            String text = getStringValue();
            double value = Double.parseDouble(text);
            value = mCalc.doOperation(value, operation);
            text = doubleToString(value, ROUND_LENGTH, 0);
            setTextValue(text);
        }
    }

    /**
     * The event carries the raw display text; the trigger is the OK button, and the source is this
     * view.
     */
    private void onClickOK() {
        View trigger = findViewById(R.id.btnCalcOK);
        String value = getStringValue();
        CloseButtonClickEvent evt = new CloseButtonClickEvent(this, value);
        fireCloseButtonClickEvent(trigger, evt);
    }

    private void setTextValue(String value) {
        // Longer text is cut to 14 characters. When it has an exponent, digits before the 'E' are
        // dropped and the exponent is kept.
        if (value.length() > TEXT_LENGTH) {
            int posE = value.indexOf('E');
            if (posE > 0) {
                // Example: a 21-character string with 'E' at 18 keeps 14 - 21 + 18 = 11
                // characters, then "E20".
                String newValue = value.substring(0, TEXT_LENGTH - value.length() + posE);
                value = newValue + value.substring(posE, value.length());
            } else
                value = value.substring(0, TEXT_LENGTH);
        }
        mTextValue.setText(value);
    }

    /**
     * Converting of double value to string
     *
     * @param x              double value to convert
     * @param roundingDigits rounding after point
     * @return string value of converted double value
     */
    private String doubleToString(double x, int roundingDigits) {
        // Corrections for out of bounds rounding digit requests
        if (roundingDigits > 13) roundingDigits = 0;
        // With 0 digits, which is the only value passed here, the first 17 significant digits are
        // kept.
        int roundingStart; // could be negative;
        // normalize rounding Start for given rounding Digit.
        if (roundingDigits == 0) roundingStart = 17;  // flag for zero rounding
        else// flag for more than 0 rounding
            roundingStart = 15 - roundingDigits;
        //Get exact decimal equivalent to given double
        String str = Double.toString(Math.abs(x));
        StringBuffer buf = new StringBuffer(str);
        // extract exponent from string and store separately
        int expPos = str.lastIndexOf('E');
        // Double.toString uses an exponent only for very large or very small values.
        int exp = expPos == -1 ? 0 : Integer.parseInt(str.substring(expPos + 1));
        // now perform rounding rounding on fractional (mantissa) part..
        if (expPos != -1) buf.setLength(expPos);
        int buflen = buf.length();
        // traverse to a dot
        int dotPos = 0;
        for (; dotPos < buflen && buf.charAt(dotPos) != '.'; ++dotPos) ;
        // From here the value is 0.digits × 10^exp: "12345.678" gives exp 5.
        exp += dotPos;
        if (dotPos < buflen) {
            buf.deleteCharAt(dotPos);
            --buflen;
        }
        // Skip not significant zeros (zeros before most significant digit) for proper rounding
        int sigDigitPos = 0; // position of most significant digit
        // Leading zeros move the rounding position so that it counts significant digits.
        while (sigDigitPos < buflen && buf.charAt(sigDigitPos) == '0') {
            ++sigDigitPos;
            ++roundingStart;
        }
        // Now round up if needed.,
        int nextDigit;
        // The digit at roundingStart decides rounding up; digits from that position on are then
        // dropped.
        if (roundingStart < buflen) {
            nextDigit = buf.charAt(roundingStart);
            if (nextDigit >= '5') {
                int wPos = roundingStart - 1;
                // round up adding 1 to the corresponding digit. Possible propagate up to the first sig digit.
                while (wPos >= 0 && buf.charAt(wPos) == '9')
                    buf.setCharAt(wPos--, '0');
                if (wPos >= 0) buf.setCharAt(wPos, (char) (buf.charAt(wPos) + 1));
                else {  // propagated up to the first sig digit. Lets insert one before.
                    // A carry through all nines, such as 999 to 1000, adds a digit and raises the
                    // exponent.
                    buf.insert(0, '1');
                    ++exp;
                    ++roundingStart;
                }
            }
            buf.setLength(roundingStart);
        }

// We've got required number of zeroes if (and only if) exp is 0. If exp > 0 then we need more zeroes,
        // if exp < 0 then we need to remove abs(exp) rightmost digits.
        if (exp < -5 || exp > 10) {// use exponent form outside of the plain range
            // Plain form is used for exp -5 to 10. So 1e12 becomes "1E12", and 0.000001 stays
            // plain as "0.000001".
            buf.insert(1, '.');  // place a dot after the first digit ...
            --exp;      // ... and decrement exponent to get desired representation
        } else {
            int i;

//pad with zeros to the right if needed (to get a plain integer)
            for (i = buflen; i < exp; ++i) buf.append('0');
//pad with zeros to the left if needed (to get a cocrrect fractional part)
            for (i = exp; i <= 0; ++i) buf.insert(0, '0');
            // The dot goes after exp digits, or after the single "0" that was added for fractions.
            buf.insert((exp > 0) ? exp : 1, '.');
            exp = 0;  // do not add exponent part

        }

// delete trailing zeroes
        int endPos = buf.length() - 1;
        // Trailing zeros go in both forms, so "1.0" becomes "1".
        while (endPos >= 0 && buf.charAt(endPos) == '0')
            buf.deleteCharAt(endPos--);
        // check for trailing dot, left by itself.
        if (endPos >= 0 && buf.charAt(endPos) == '.') buf.deleteCharAt(endPos);

        if (exp != 0) buf.append('E').append(exp);
        // Only the sign is restored here; the digits were formatted from the absolute value.
        if (x < 0.0) buf.insert(0, '-');

        return buf.toString();
    }

    /**
     * Overloaded version of doubleToString() for specifying field length. The resulting string
     * length is cut to not be larger than maxLen, keeping the exponent part.
     *
     * @param x              given double value
     * @param maxLen         maximum length of the result
     * @param roundingDigits rounding after point
     */
    private String doubleToString(double x, int maxLen, int roundingDigits) {
        // Example: "1.234567891234E15" with maxLen 10 gives "1.23456E15". A minus sign does not
        // count toward maxLen.
        String regularStr = doubleToString(x, roundingDigits);
        return sizeTruncate(regularStr, (x < 0.0) ? maxLen + 1 : maxLen);
    }

    /**
     * Cut off the digits from the right of the part before the exponent so that the whole string
     * fits the requested length. The exponent part is kept unchanged.
     *
     * @param str
     * @param len
     */
    private String sizeTruncate(String str, int len) {
        int expPos = str.lastIndexOf('E');
        String exp = (expPos != -1) ? str.substring(expPos) : "";
        int expLen = exp.length();
        // The exponent is always kept whole; only the mantissa is shortened, without rounding.
        int reqStrLength = len - expLen;  // length for non-exp
// Cut off only digits, joining successive fragmets to desired length. Prepend exp part back.
        return str.substring(0, Math.min(str.length() - expLen, reqStrLength)) + exp;
    }
}
