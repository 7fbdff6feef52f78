package com.velrovex.user.account.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.velrovex.base.util.ToastUtils;
import com.velrovex.platform.uikit.wiget.ClearEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import res.StringRes;

import watcher.SimpleTextWatcher;

/**
 * <p>
 * 给EditText增加电话号码校验功能的组件。输入时号码分三组以一个空格隔开，约定三组空格加起来一共为13个字符。
 * 在更改EditText内容时会对组件内容中的空格做过滤判断，暴露给外部的接口已去除空格。如果想手动在EditText中插入空格，
 * 必须保证：1、三组空格加起来总长度不大于13；2、字符串插入的起始位置为3或8。
 * <p>
 * 用法请参考本类中框架实现。本类定义了两个外部接口：PhoneNumberChangedListener 和 getValidPhoneNumber
 */

public class CECPhoneNumberEditText extends ClearEditText {

	public PhoneNumberChangedListener listener2;
	public boolean isLogin = false;

	public CECPhoneNumberEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public final void initView() {
		setInputType(InputType.TYPE_CLASS_NUMBER);
		setFilters(new InputFilter[] {
			new InputFilter.LengthFilter(13)
		});
		addTextChangedListener(textWatcher);
	}

	public TextWatcher textWatcher = new SimpleTextWatcher() {

		private String lastText;


		@Override
		public void afterTextChanged(Editable s) {
			int selectionStart = getSelectionStart();
			StringBuilder newTempStr = new StringBuilder();
			char[] originChar = getText().toString().toCharArray();

			int length = 0;
			for (int i = 0 ; i < originChar.length ; i++) {
				if (originChar[i] != ' ') {
					newTempStr.append(originChar[i]);
					if (i < selectionStart) {
						length++;
					}
				}
			}
			String changedStr = newTempStr.toString();
			int changedLength = newTempStr.length();
			if (length > 7) {
				length += 2;
			} else if (length > 3) {
				length++;
			}

			if (newTempStr.length() > 3) {
				newTempStr.insert(3, " ");
			}
			if (newTempStr.length() > 8) {
				newTempStr.insert(8, " ");
			}
			removeTextChangedListener(this);
			String currentText = newTempStr.toString();
			setText(currentText);
			setSelection(length > 13 ? 13 : length);
			addTextChangedListener(this);

			if (listener2 == null) {
				lastText = currentText;
				return;
			}
			String resultPhoneNumber = changedStr;
			if (length > 13) {
				resultPhoneNumber = getValidPhoneNumber().toString();
			}
			if (!(changedLength < 11)) {
				if (currentText.equals(lastText)) {
					lastText = currentText;
					return;
				}
				if (matchesPhoneNumber(resultPhoneNumber)) {
					listener2.onValidityChanged(true);
					lastText = currentText;
					return;
				} else {
					ToastUtils.showShortToast(getContext().getString(StringRes.phoneNumberInvalid));
				}
			}
			listener2.onValidityChanged(false);
			lastText = currentText;
		}
	};

	/**
	 * @return The string text whose whitespaces have been removed from the
	 *         editView, such as 13955555988 from 139 5555 5988.
	 */
	public StringBuilder getValidPhoneNumber() {
		// 去除空格前的text
		char[] originChar = getText().toString().toCharArray();
		StringBuilder newTempStr = new StringBuilder();
		for (char c : originChar) {
			if (c != ' ') {
				newTempStr.append(c);
			}
		}
		return newTempStr;
	}

	public final boolean matchesPhoneNumber(String phoneNumber) {
		Pattern pattern = isLogin ? Pattern.compile("^^1+\\d{10}$") : Pattern.compile("^(12[0-9]|13[0-9]|14[5-9]|15[0-3,5-9]|16[2,5,6,7]|17[0-8]|18[0-9]|19[0-3,5-9])\\d{8}$");
		Matcher matcher = pattern.matcher(phoneNumber);
		return matcher.matches();
	}

	/**
	 * @param isLogin true 表示是登录页面，使用宽松的号码校验；不设置默认为false。
	 */
	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void setOnPhoneNumberChangedListener(PhoneNumberChangedListener listener) {
		this.listener2 = listener;
	}

	public interface PhoneNumberChangedListener {

		void onValidityChanged(boolean isValid);
	}
}
