package dalsaria.hangzhou.youmengpushhelper.push;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.update.ActivityStack;
import com.pritezo.wangluoyouhua.util.DensityUtil;

import dalsaria.hangzhou.youmengpushhelper.R;
import dalsaria.hangzhou.youmengpushhelper.util.LayoutHelper;

public class YouMengMessageActivity extends Activity
{
	private RelativeLayout rootLayout;
	private RelativeLayout messageLayout;
	private String messageText;

	// 是否仅消息不带下载及安装
	boolean isPureMessage = false;
	// 自消息一下载时，需要文件下载路径
	String url;
	// 自消息一安装时，需要安装应用包名
	String packageName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().addActivity(this);
		readIntentExtras();
		buildLayout();
	}

	private void readIntentExtras()
	{
		isPureMessage = getIntent().getBooleanExtra("isPureMessage", false);
		messageText = getIntent().getStringExtra("text");
		if (!isPureMessage)
		{
			url = getIntent().getStringExtra("url");
			packageName = getIntent().getStringExtra("packageName");
		}
	}

	private void buildLayout()
	{
		rootLayout = new RelativeLayout(this);
		setContentView(rootLayout, new FrameLayout.LayoutParams(1920, 1080));

		messageLayout = new RelativeLayout(this);
		messageLayout.setBackgroundResource(R.drawable.message_bg);
		rootLayout.addView(messageLayout, new LayoutHelper().createParams(566, 298, 788, 485, true));

		// 提示内容
		TextView tvContent = new TextView(this);
		messageLayout.addView(tvContent, new LayoutHelper().createParams(0, 80, -2, -1, true));
		tvContent.setText(messageText);
		tvContent.setTextColor(getResources().getColor(R.color.font_white));
		tvContent.setTextSize(DensityUtil.scaleSize(38));
		tvContent.setPadding(20, 20, 20, 20);
		tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
		tvContent.setTypeface(Typeface.DEFAULT_BOLD);

		// 确定按钮
		Button button = new Button(this);
		messageLayout.addView(button, new LayoutHelper().createParams(258, 321, 270, 86, true));
		button.setBackgroundResource(R.drawable.button_bg);
		if (isPureMessage)
			button.setText("确定");
		else
			button.setText("安装");
		button.setTextColor(getResources().getColor(R.color.font_white));
		button.setTypeface(Typeface.DEFAULT_BOLD);
		button.setTextSize(DensityUtil.scaleSize(36));
		button.setGravity(Gravity.CENTER);
		button.requestFocus();

		button.setOnClickListener(new ConfirmClickListener(this));
	}
}
