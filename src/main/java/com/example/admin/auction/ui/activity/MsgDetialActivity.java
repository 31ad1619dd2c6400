/*
 * Shows a winning-bid message passed in by intent, filling one text view with the item name and
 * final price, and closes on the back arrow.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.WinnerMsg;

public class MsgDetialActivity extends Activity implements View.OnClickListener {
    private ImageView ivBack;
    private LinearLayout llSystemMsg;
    private TextView tvWinnerMsg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detial);
        // The message arrives as a Serializable extra under msgDetial. A missing extra gives null,
        // and casting null still succeeds.
        WinnerMsg msgDetial = (WinnerMsg) getIntent().getSerializableExtra("msgDetial");
        ivBack = (ImageView) findViewById(R.id.iv_back);
        llSystemMsg= (LinearLayout) findViewById(R.id.ll_system_msg);
        tvWinnerMsg = (TextView) findViewById(R.id.tv_winner_msg);

        ivBack.setOnClickListener(this);

        // With no message, the text view keeps whatever text the layout gives it.
        if(msgDetial != null){
            // The text is built by string concatenation, so a null name or price prints as null.
            // It tells the winner to buy the item at the final price within three days.
            tvWinnerMsg.setText("　　恭喜您成功竞拍到"+msgDetial.getHit_shelves_name()+",请在3天内以成交价格"+msgDetial.getCur_price()+"购买商品。");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
