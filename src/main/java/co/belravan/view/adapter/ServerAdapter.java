/*
 * Lists servers, each row showing a country flag, the text from getCityRodeInfo, a VIP badge, a
 * state icon chosen by isFull, and a ping value with a label icon when the connection config
 * allows it. getView inflates and sizes a row only when no recycled view is offered and keeps the
 * child views in a ViewHolder tag, then rebinds every field on each call. Ping color and label
 * come from ServerSelection; whether ping shows comes from ConnectionTracker's initConfig.
 */
package co.belravan.view.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vpn.Booster.unlimited.fast.and.R;

import app.connect.ConnectionTracker;
import app.connect.ServerSelection;

import app.model.Server;

import app.util.DrawableLoader;

import java.util.ArrayList;

public class ServerAdapter extends BaseAdapter {

    private ArrayList<Server> items;

    private Context context;

    public ServerAdapter(Context context, ArrayList<Server> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if(items != null)
            return items.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Server channel = (Server) getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.server_list_item, null);

            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;

            RelativeLayout layout = convertView.findViewById(R.id.server_item_layout);
            // Row size scales against a 375 by 667 reference: a 1080 by 1920 screen gives
            // 330*1080/375 = 950 by 50*1920/667 = 143 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(330 * width / 375, 50 * height / 667);
            layout.setLayoutParams(params);
            viewHolder.channelIcon = convertView.findViewById(R.id.chann_id_img);
            viewHolder.countryText = convertView.findViewById(R.id.chann_contry_text);
            viewHolder.stateIcon = convertView.findViewById(R.id.server_state);
            viewHolder.vipIcon = convertView.findViewById(R.id.img_vip);

            viewHolder.pingText = convertView.findViewById(R.id.ping_text);
            viewHolder.pingIcon = convertView.findViewById(R.id.ping_img);

            convertView.setTag(viewHolder);
            viewHolder.channelIcon.setTag(channel);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.channelIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(context, "assets/res/country_drawable/" + channel.getCountryName() + "@2x.png"));

        // The badge is shown or hidden on each bind so a recycled row drops a badge left by its
        // previous server.
        if(channel.getIsVip() == 1) {
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
            viewHolder.vipIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(context, "assets/res/server_drawable/vip_server.png"));
        } else
            viewHolder.vipIcon.setVisibility(View.GONE);

        // isFull picks the clicked-state image, the same file the other lists use for a selected
        // row.
        if(channel.isFull())
            viewHolder.stateIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(context, "assets/res/server_drawable/server_clicked.png"));
        else
            viewHolder.stateIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(context, "assets/res/server_drawable/server_not_clicked.png"));

        // Color and the 16sp size are reapplied on every bind rather than once at inflation.
        viewHolder.countryText.setTextColor(0xff808f9d);
        String text = channel.getCityRodeInfo();
        viewHolder.countryText.setText(text);
        viewHolder.countryText.setTextSize(16);

        if(ConnectionTracker.getInstance().initConfig.isPingShow()) {
            viewHolder.pingText.setVisibility(View.VISIBLE);
            viewHolder.pingIcon.setVisibility(View.VISIBLE);
            // shown ping is the delay scaled by the server rate
            int ping = (int) (Integer.parseInt(channel.getDelayTime()) * channel.getRate());
            viewHolder.pingText.setTextColor(ServerSelection.getInstance().getPingColor(ping));
            // Values of 1000 or more print as -- while the color and the icon still use the
            // computed value.
            viewHolder.pingText.setText(ping < 1000 ? ping + "ms" : "--");
            // The label from getPingLabel becomes part of the file name, as
            // assets/res/server_drawable/ping_<label>.png.
            viewHolder.pingIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(context, "assets/res/server_drawable/ping_" + ServerSelection.getInstance().getPingLabel(ping) + ".png"));
        }else{
            viewHolder.pingText.setVisibility(View.GONE);
            viewHolder.pingIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder{
        public ImageView channelIcon;

        public TextView countryText;

        public ImageView stateIcon;

        public ImageView vipIcon;

        public TextView pingText;

        public ImageView pingIcon;
    }
}
