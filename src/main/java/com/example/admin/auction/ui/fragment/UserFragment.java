/*
 * Shows the account tab of the auction app: it inflates one layout once, and on every resume reads
 * the saved uid from the "login" preferences to switch between a logged-out panel and a user
 * panel. When a uid is present it posts it to the info endpoint, parses the reply with Gson into a
 * Regist and fills the name, ID, balances and avatar. One click handler serves every tappable row
 * and, by view id, opens an activity, a share panel or a toast. onCreateView must run before
 * onResume, since onResume uses the views it finds.
 */
package com.example.admin.auction.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.auction.R;
import com.example.admin.auction.bean.Regist;
import com.example.admin.auction.net.NetworkApi;
import com.example.admin.auction.ui.activity.AddressActivity;
import com.example.admin.auction.ui.activity.ChangeInfoActivity;
import com.example.admin.auction.ui.activity.LoginActivity;
import com.example.admin.auction.ui.activity.MyAuctionActivity;
import com.example.admin.auction.ui.activity.RechargeActivity;
import com.example.admin.auction.ui.activity.RegistActivity;
import com.example.admin.auction.ui.activity.ServiceCenterActivity;
import com.example.admin.auction.ui.activity.SettingActivity;
import com.example.admin.auction.util.ToastUtil;
import com.example.admin.auction.widget.ShapeImageView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Acts as the click listener for all of its own rows, so onClick can tell them apart only by view
 * id.
 */
public class UserFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view kept across view re-creation; while it is non-null, onCreateView skips inflating
     * and wiring and returns the same tree.
     */
    private View mView;
    private RelativeLayout rlUserInfo;
    private RelativeLayout rlLoginRegist;
    private ImageView ivSetting;
    private ShapeImageView ivHeader;
    private RelativeLayout rlRecharge;
    private TextView tvLogin;
    private TextView tvName;
    private TextView tvId;
    private TextView tvBalance;
    private TextView tvBonusBalance;
    private RelativeLayout rlAddress;
    private RelativeLayout rlAuctionAll;
    private RelativeLayout rlAuctionEd;
    private RelativeLayout rlAuctionIng;
    private RelativeLayout rlAuctionDefault;
    private RelativeLayout rlShare;
    private RelativeLayout rlShow;
    private RelativeLayout rlCollect;
    private RelativeLayout rlService;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate and bind only the first time; later calls reuse mView, so listeners are
        // registered once and the view fields stay bound to the same tree.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_user, container, false);

            rlUserInfo = (RelativeLayout) mView.findViewById(R.id.rl_user_info);

            rlLoginRegist = (RelativeLayout) mView.findViewById(R.id.rl_login_regist);

            ivSetting = (ImageView) mView.findViewById(R.id.iv_setting);
            // ivHeader gets no listener here; onResume adds or removes it depending on login
            // state.
            ivHeader = (ShapeImageView) mView.findViewById(R.id.iv_header);
            rlRecharge = (RelativeLayout) mView.findViewById(R.id.rl_recharge);

            tvLogin = (TextView) mView.findViewById(R.id.tv_login);
            tvName = (TextView) mView.findViewById(R.id.tv_name);
            tvId = (TextView) mView.findViewById(R.id.tv_id);
            tvBalance = (TextView) mView.findViewById(R.id.tv_balance);
            tvBonusBalance = (TextView) mView.findViewById(R.id.tv_bonus_balance);

            rlAddress = (RelativeLayout) mView.findViewById(R.id.rl_address);
            rlAuctionAll = (RelativeLayout) mView.findViewById(R.id.rl_auction_all);
            rlAuctionEd = (RelativeLayout) mView.findViewById(R.id.rl_auction_ed);
            rlAuctionIng = (RelativeLayout) mView.findViewById(R.id.rl_auction_ing);
            rlAuctionDefault = (RelativeLayout) mView.findViewById(R.id.rl_auction_default);
            rlShare = (RelativeLayout) mView.findViewById(R.id.rl_share);
            rlShow = (RelativeLayout) mView.findViewById(R.id.rl_show);
            rlCollect = (RelativeLayout) mView.findViewById(R.id.rl_collect);
            rlService = (RelativeLayout) mView.findViewById(R.id.rl_service);

            ivSetting.setOnClickListener(this);
            tvLogin.setOnClickListener(this);
            // The register button is wired without a field, since nothing else in the class
            // touches it.
            mView.findViewById(R.id.btn_regist).setOnClickListener(this);

            rlAddress.setOnClickListener(this);
            rlRecharge.setOnClickListener(this);

            rlAuctionAll.setOnClickListener(this);
            rlAuctionEd.setOnClickListener(this);
            rlAuctionIng.setOnClickListener(this);
            rlAuctionDefault.setOnClickListener(this);
            rlShare.setOnClickListener(this);
            rlShow.setOnClickListener(this);
            rlCollect.setOnClickListener(this);
            rlService.setOnClickListener(this);
        }
        return mView;
    }

    /**
     * Runs after onCreateView on each return to this screen, so the panel always reflects the
     * current preference value.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A missing uid key reads as 0, so 0 means logged out; any other value is treated as a
        // logged-in user id.
        int uid = getActivity().getSharedPreferences("login",Context.MODE_PRIVATE).getInt("uid",0);
        // Hide the user info and recharge rows, show login and register, restore the placeholder
        // avatar and zero both balances, so after a logout no earlier user's data stays visible.
        if (uid == 0){
            rlUserInfo.setVisibility(View.GONE);
            rlRecharge.setVisibility(View.GONE);
            rlLoginRegist.setVisibility(View.VISIBLE);
            ivHeader.setImageResource(R.mipmap.header_unlogin);
            // Clearing the listener keeps the iv_header case in onClick from being reached while
            // logged out.
            ivHeader.setOnClickListener(null);
            tvBonusBalance.setText("0");
            tvBalance.setText("0");

        }else {
            rlUserInfo.setVisibility(View.VISIBLE);
            rlRecharge.setVisibility(View.VISIBLE);
            rlLoginRegist.setVisibility(View.GONE);
            // The header opens the change-info screen only while logged in.
            ivHeader.setOnClickListener(this);

            // The info request is sent on every resume, so coming back from the recharge or
            // change-info screens reloads the balances; the uid goes as a form parameter.
            OkHttpUtils.post().url(NetworkApi.info()).addParams("uid",String.valueOf(uid)).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    // The tab may have been left before the answer came; Picasso needs the activity.
                    if (getActivity() == null) {
                        return;
                    }
                    // The reply is parsed straight into Regist; only status 0 updates the views,
                    // and any other status leaves the previous text and image in place.
                    Regist userinfo = new Gson().fromJson(response,Regist.class);
                    if (userinfo.getStatus() == 0){
                        tvName.setText(userinfo.getContent().getNickname());
                        tvId.setText("ID:"+ userinfo.getContent().getUid());
                        // If a balance carries a fraction, the int cast drops it before display,
                        // so 12.9 shows as 12; concatenating with "" turns the int into text.
                        tvBonusBalance.setText(""+ (int)userinfo.getContent().getAccount_bonus_balance());
                        tvBalance.setText(""+ (int)userinfo.getContent().getAccount_balance());
                        // Picasso loads the avatar URL from the reply into the header, replacing
                        // the placeholder set while logged out.
                        Picasso.with(getActivity()).load(userinfo.getContent().getIconurl()).into(ivHeader);

                    }
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch on the clicked view's id; ids not listed fall to default and do nothing.
        switch (view.getId()){
            case R.id.iv_setting:
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(settingIntent);
                break;
            case R.id.tv_login:
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(loginIntent);
                break;
            case R.id.btn_regist:
                Intent registIntent = new Intent(getActivity(), RegistActivity.class);
                getActivity().startActivity(registIntent);
                break;
            case R.id.rl_address:
                Intent addressIntent = new Intent(getActivity(), AddressActivity.class);
                getActivity().startActivity(addressIntent);
                break;
            case R.id.rl_recharge:
                Intent rechargeIntent = new Intent(getActivity(), RechargeActivity.class);
                getActivity().startActivity(rechargeIntent);
                break;

            case R.id.iv_header:
                Intent changeInfoIntent = new Intent(getActivity(), ChangeInfoActivity.class);
                getActivity().startActivity(changeInfoIntent);
                break;
            // The four auction rows open the same MyAuctionActivity and differ only in the extra
            // passed under the key "page": 0 for rl_auction_all, 1 for rl_auction_ed, 2 for
            // rl_auction_ing and 3 for rl_auction_default.
            case R.id.rl_auction_all:
                Intent allAuctionIntent = new Intent(getActivity(), MyAuctionActivity.class);
                allAuctionIntent.putExtra("page",0);
                startActivity(allAuctionIntent);
                break;
            case R.id.rl_auction_ed:
                Intent edAuctionIntent = new Intent(getActivity(), MyAuctionActivity.class);
                edAuctionIntent.putExtra("page",1);
                startActivity(edAuctionIntent);
                break;
            case R.id.rl_auction_ing:
                Intent ingAuctionIntent = new Intent(getActivity(), MyAuctionActivity.class);
                ingAuctionIntent.putExtra("page",2);
                startActivity(ingAuctionIntent);
                break;
            case R.id.rl_auction_default:
                Intent defaultAuctionIntent = new Intent(getActivity(), MyAuctionActivity.class);
                defaultAuctionIntent.putExtra("page",3);
                startActivity(defaultAuctionIntent);
                break;
            // Builds a web-link share with a fixed title, the app icon as thumbnail and a
            // description, opens a share panel limited to two platforms, and reports the outcome
            // through umShareListener.
            case R.id.rl_share:
                UMImage image = new UMImage(getActivity(), R.mipmap.icon);//资源文件
                String url = "http://www.shop.example/list-11-1.html";
                UMWeb web = new UMWeb(url);
                web.setTitle("您的好友正在用1元拍iphone7，快来试试手气吧！");//标题
                web.setThumb(image);  //缩略图
                web.setDescription("分享的内容");//描述
                new ShareAction(getActivity())
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .open();

                break;
            // The rl_show and rl_collect rows only show a toast and open no screen.
            case R.id.rl_show:
                ToastUtil.showToast(getActivity(),"即将开放");
                break;
            case R.id.rl_collect:
                ToastUtil.showToast(getActivity(),"即将开放");
                break;
            case R.id.rl_service:
                Intent serviceIntent = new Intent(getActivity(),ServiceCenterActivity.class);
                startActivity(serviceIntent);
                break;
            default:
                break;
        }
    }
    /**
     * Share callbacks show a long toast on success, on failure (with the throwable's message) and
     * on cancel, while onStart shows nothing; getActivity() is read when each callback fires, not
     * when this field is created.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(getActivity(), "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "取消了", Toast.LENGTH_LONG).show();
        }
    };
}
