/*
 * Wraps each subclass screen in a shared title-bar layout. onCreate installs the base layout and
 * looks up its title views, and the overridden setContentView then inflates the subclass layout
 * into the content container. Subclasses must call super.onCreate before setContentView, otherwise
 * the container is still null. The protected helpers set the left and right icons, the right-hand
 * text, the centre views and the click listeners on that bar.
 */
package daltevex.com.myapplication.Activity.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import daltevex.com.myapplication.R;

public class BaseTitileActivity extends BaseActivity {
    ViewGroup content;
    public ImageView leftimg, rightimg;
    RelativeLayout title_center;
    TextView righttext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is needed here, because this class's own setContentView would add the base layout
        // into a container that is not looked up yet.
        super.setContentView(R.layout.base_title_activity);
        initializeID();

    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated with a null parent, so its root's XML layout params are not
        // applied, and it is added into title_content instead of replacing the window content.
        content.addView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    public void setTitle_center(View view) {
        title_center.addView(view);
    }

    //作为BaseActivity时使用，可直接调用setTitle(this,"search")
    public void setTitle(Context context, String title) {
        View view = View.inflate(context, R.layout.title_text, null);
        TextView textView = (TextView) view.findViewById(R.id.title_text);
        textView.setText(title);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(title_center.getLayoutParams());
        // Fixed pixel margins place the title; they are set on params built from the centre
        // container's current ones.
        params.leftMargin = 440;
        params.topMargin = 28;
        title_center.setLayoutParams(params);
        title_center.addView(view);
    }

    private void initializeID() {
        content = (ViewGroup) findViewById(R.id.title_content);
        leftimg = (ImageView) findViewById(R.id.title_leftimg);
        rightimg = (ImageView) findViewById(R.id.title_rightimg);
        title_center = (RelativeLayout) findViewById(R.id.title_center);
        righttext = (TextView) findViewById(R.id.title_school);
    }

    protected void setLeftimg(int id) {
        leftimg.setImageResource(id);
    }

    protected void setRightimg(int id) {
        rightimg.setImageResource(id);
    }

    protected void setRighttext(String str) {
        righttext.setText(str);
    }

    protected void hideContent() {
        content.setVisibility(View.INVISIBLE);
    }

    protected void hideLeftImg() {
        leftimg.setVisibility(View.INVISIBLE);
    }

    protected void hideRightText() {
        // The image becomes INVISIBLE and keeps its space, while the text becomes GONE and takes
        // none.
        rightimg.setVisibility(View.INVISIBLE);
        righttext.setVisibility(View.GONE);
    }

    protected void setListenerAtLeftImg(View.OnClickListener l) {
        leftimg.setOnClickListener(l);
    }

    protected void setListenerAtRightImg(View.OnClickListener l) {
        rightimg.setOnClickListener(l);
    }

    //标题与返回图片，点击返回图片关闭页面
    protected void setBackTitle(String title) {
        hideRightText();
        setTitle(this, title);
        setLeftimg(R.drawable.search_back);
        ViewGroup.LayoutParams layoutParams = leftimg.getLayoutParams();
        layoutParams.height = 500;
        layoutParams.width = 160;
        leftimg.setLayoutParams(layoutParams);
        setListenerAtLeftImg(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
