/*
 * Dialog that lets the user pick one of two payment ways for one product and reports the choice.
 * The constructor builds the whole UI at once from mPayInfo. Row icons and names come from
 * resources in matching order. The selection lives in two places: the adapter's checkedPosition
 * and the static nPosition. Row clicks and checkbox changes update these and rebind the list. The
 * confirm button reads nPosition and passes "wechat" for position 0 or "alipay" otherwise to the
 * listener.
 */
package org.cocos2dx.plugins;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import plugin.exports.pay_webpay.R;

public class PayChooseDialog extends Dialog implements View.OnClickListener {

    private ImageView mClose;
    private TextView mTvProductName; //支付中商品的名字
    private TextView mTvProductMoney;       //商品的价格
    private TextView mTvBtnSubmitMoney;         //确认支付按钮商品的价格
    private ListView mLVPayWayItem;                   //所有的支付项的ListView
    private PayChooseDialog.PayWayChooseAdapter mPayWayChooseAdapter;
    private View mPayWayChooseView;

    private Activity mActivity;

    private ArrayList<String> payWayNameList;
    private ArrayList<Integer> imageList;
    private RelativeLayout mRlOkSubmitPay;

    private Map<String, Object> mPayInfo;

    private OnPaySubmitClickListener mOnPaySubmitClickListener;

    /**
     * Sets nPosition straight from the clicked row, then toggles that row's checkbox through the
     * ViewHolder stored in the row's tag.
     */
    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // 获取选中项的Id
            nPosition= position;
            //点击每项之后得到对应的ViewHolder
            PayWayChooseAdapter.ViewHolder holder = (PayWayChooseAdapter.ViewHolder) view
                    .getTag();

            // Toggling the checkbox runs its change listener, which updates checkedPosition and
            // nPosition and unchecks the previous row.
            holder.mCbChoosePayWay.toggle();
            // Rebinding lets getView reapply checked states from checkedPosition. Example:
            // clicking the already checked row unchecks its box, but the change listener acts only
            // on checking, so checkedPosition stays the same. The rebind then checks the row
            // again, so a selection can't be cleared by clicking.
            mPayWayChooseAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Builds all views immediately. mPayInfo must hold a non-null "productName", because its
     * toString is called.
     */
    public PayChooseDialog(Activity mActivity, HashMap<String, Object> mPayInfo, OnPaySubmitClickListener onPaySubmitClickListener) {
        super(mActivity);
        this.mActivity = mActivity;
        this.mPayInfo = mPayInfo;
        mOnPaySubmitClickListener = onPaySubmitClickListener;
        initViews();
    }
    //初始化各项UI
    private void initViews() {
        // imageList and payWayNameList must keep the same length and order. getView indexes both
        // by position, while getCount uses only the name list.
        imageList = new ArrayList<>();
        imageList.add(R.drawable.pay_way_wx);
        imageList.add(R.drawable.pay_way_alipay);

        payWayNameList = new ArrayList<>();
        payWayNameList.add((String) mActivity.getResources().getText(R.string.web_pay_wx));
        payWayNameList.add((String) mActivity.getResources().getText(R.string.web_pay_zhifubao));

        Log.e("webpay", "payWayNameList:" + payWayNameList.toString());
        //窗口Dialog的整体View
        mPayWayChooseView = View.inflate(mActivity, R.layout.pay_way_main_view, null);
        setContentView(mPayWayChooseView);
        //找到关闭按钮session
        mClose = (ImageView) findViewById(R.id.iv_cancel);

        //找到商品名session
        mTvProductName = (TextView) findViewById(R.id.tv_productName);
        //找到商品价格session
        mTvProductMoney = (TextView) findViewById(R.id.tv_productMoney);
        //找到支付按钮价格显示商品价格session
        mTvBtnSubmitMoney = (TextView) findViewById(R.id.tv_btnSubmitMoney);

        //找到所有支付项的ListView
        mLVPayWayItem = (ListView) findViewById(R.id.lv_payWayChoose);
        //找到确认支付按钮session
        mRlOkSubmitPay = (RelativeLayout) findViewById(R.id.ok_submitPay);
        //给支付 确定按钮添加监听
        mRlOkSubmitPay.setOnClickListener(this);
        //给关闭按钮添加监听
        mClose.setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        //获取手机分辨率
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The content view is 60% of the screen width and centred, e.g. 1080 px gives 648 px. The
        // window itself spans the full width with a transparent background, so only the content
        // view shows.
        int width = dm.widthPixels;
        //获取窗口
        Window dialogWindow = this.getWindow();

        //设置窗口背景透明
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        //设置对话框的位置：居中
        dialogWindow.setGravity(Gravity.CENTER);
        //计算window的宽高
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams((int) (width * 0.6F), FrameLayout.LayoutParams.WRAP_CONTENT);//自定义宽高
        //设置对话框的属性
        p.gravity = Gravity.CENTER;
        //给支付选择的窗口 设置 属性，上面已经配置好，直接给它就好
        mPayWayChooseView.setLayoutParams(p);
        //给窗口设置高度
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //是否可以取消
        this.setCanceledOnTouchOutside(false);

        //给商品名字赋值
        mTvProductName.setText(mPayInfo.get("productName").toString());
        //给支付金额赋值
        mTvProductMoney.setText(mPayInfo.get("price") + (String) mActivity.getResources().getText(R.string.web_pay_yuan));
        // The price is joined to the unit string, so any type works, e.g. 6 shows as "6" followed
        // by the unit text. A missing price shows as "null".
        mTvBtnSubmitMoney.setText(mPayInfo.get("price") + (String) mActivity.getResources().getText(R.string.web_pay_yuan));

        //给list view添加适配器
        mPayWayChooseAdapter = new PayChooseDialog.PayWayChooseAdapter();
        mLVPayWayItem.setAdapter(mPayWayChooseAdapter);
        mLVPayWayItem.setOnItemClickListener(listItemClickListener);
    }

    @Override
    public void onClick(View view) {
        // The close button only dismisses, so the listener gets no payment type. Confirm reports
        // the choice first, then calls cancel(), which also runs any cancel listener set on the
        // dialog.
        if (view == mClose) {
            this.dismiss();
        } else if (view == mRlOkSubmitPay) {
            mOnPaySubmitClickListener.onPaySubmitClickListener(nPosition==0?"wechat":"alipay");
            cancel();
        }
    }

    //点击确定支付之后的回调接口
    public interface OnPaySubmitClickListener {
        void onPaySubmitClickListener(String payType);
    }

    /**
     * Static, so its value is shared by all dialogs and outlives each one. Binding a new dialog's
     * first row can reset it to 0 through the checkbox listener.
     */
    public static int nPosition = 0;
    /**
     * Supplies one row per payment-way name. Each row's checkbox state is driven by
     * checkedPosition.
     */
    class PayWayChooseAdapter extends BaseAdapter {
        /**
         * Holds the holder of the row currently being bound. It is rewritten on every getView
         * call.
         */
        private ViewHolder viewHolder = null;
        /**
         * Position of the checked row. Because checkbox ids equal positions, checkedPosition 0 skips
         * the lookup, and row 0 is unchecked only by the re-render in getView.
         */
        private int checkedPosition = 0;
        @Override
        public int getCount() {
            return payWayNameList.size();
        }

        @Override
        public Object getItem(int position) {
            return payWayNameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its holder stored in the tag. A recycled row reuses the
            // holder from its tag, which skips the child lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = getLayoutInflater().inflate(R.layout.pay_way_item, null);

                viewHolder.mIvPayWayIcon = (ImageView) convertView.findViewById(R.id.iv_payWayIcon);
                viewHolder.mTvPayWayName = (TextView) convertView.findViewById(R.id.tv_payWayName);
                viewHolder.mCbChoosePayWay = (CheckBox) convertView.findViewById(R.id.rb_choosePayWay);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.mIvPayWayIcon.setImageResource(imageList.get(position));
            viewHolder.mTvPayWayName.setText(payWayNameList.get(position));
            // The checkbox id is set to the row position. The change listener reads it as the new
            // selection and looks up the previously checked box by that id through
            // mActivity.findViewById.
            viewHolder.mCbChoosePayWay.setId(position);

            // A fresh listener replaces the one from the row's earlier use on every bind, before
            // the setChecked calls below run.
            viewHolder.mCbChoosePayWay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        if(checkedPosition!=0) {
                            CheckBox previousBox = (CheckBox) mActivity.findViewById(checkedPosition);
                            if(previousBox!=null){
                                previousBox.setChecked(false);  //取消上次的选中状态
                            }
                        }
                        // Example: with checkedPosition 0, checking row 1 skips the lookup and
                        // sets checkedPosition and nPosition to 1. The rebind then gives row 0
                        // setChecked(false) in getView.
                        checkedPosition = buttonView.getId();
                        nPosition = checkedPosition;
                    }
                    notifyDataSetChanged();
                }
            });

            // Checked state is recomputed from checkedPosition on every bind. Because the listener is
            // already set, setChecked(true) here also runs it.
            if (position == checkedPosition) {
                viewHolder.mCbChoosePayWay.setChecked(true);      //设置当前的选中状态
            } else {
                viewHolder.mCbChoosePayWay.setChecked(false);     //设置选中状态
            }

            return convertView;
        }

        /**
         * Caches each row's icon, name and checkbox, so rebinding a recycled row needs no
         * findViewById.
         */
        class ViewHolder {
            private ImageView mIvPayWayIcon;
            private TextView mTvPayWayName;
            private CheckBox mCbChoosePayWay;
        }
    }
}
