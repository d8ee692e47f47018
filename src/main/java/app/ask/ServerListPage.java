/*
 * Shows one server category as a header, with its subcategories as tappable rows; each row hides a
 * list of servers that opens below it. setServerGroup must be called before attach, because attach
 * builds the layout, fills the rows and wires the back button from serverGroup. Tapping a row
 * opens its list and closes any other open list, with expandedId tracking which one is open.
 * Tapping a server marks it selected. For a VIP user, that tap also stores the server's details in
 * the public fields and in HomePage statics, then finishes the activity; other users are sent to
 * the store. postServerLog later posts those stored fields, at most once while a stored flag stays
 * set.
 */
package app.ask;

import android.graphics.Color;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.belravan.view.MainStoreActivity;
import co.belravan.view.adapter.ServerListAdapter;
import co.belravan.view.custom.NewListView;

import com.vpn.Booster.unlimited.fast.and.R;

import app.AppConfig;
import app.analytics.EventLogger;
import app.connect.ConnectionTracker;
import app.connect.ServerManager;
import app.model.TempStatResponse;
import app.model.ServerCategory;
import app.model.SubCategory;
import app.model.CountryServer;
import app.api.NetworkClient;
import app.util.DrawableLoader;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import lib.security.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ServerListPage extends AskBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * 服务器列表分组
     */
    private ServerCategory serverGroup = null;
    // 服务器名称的前缀，例如游戏的是 ga， st ...
    private String categoryPrefix = "";
    //顶部背景区域
    private LinearLayout topBar = null;
    //列表顶部显示的文本信息
    private TextView typeTitle = null;
    private TextView typeDesc = null;

    private LinearLayout listContainer = null;
    /**
     * Maps each row's id (10000 + index) to that row's hidden server list, so onClick can find the
     * list for the tapped row.
     */
    private HashMap<Integer, ListView> listViews = null;
    /**
     * Row id whose list is open, or -1 when none is; attach resets it so a reused instance starts
     * collapsed.
     */
    private int expandedId = -1;

    /**
     * These four fields are filled by setServerInfo when a VIP user picks a server, and
     * postServerLog sends them as the log body.
     */
    public String parentCat = "";
    public String cat = "";
    public String host = "";
    public String serverName = "";
    /**
     * Start of the event name, chosen in populateServerList; trackServerClick appends the
     * subcategory name to it.
     */
    private String pagePrefix = "";

    // 当前被选择的服务器
    public CountryServer selectedServer = null;

    // 返回键
    private RelativeLayout backButtonLayout;

    static private ServerListPage instance = null;

    /**
     * 单例
     */
    private ServerListPage() {

    }

    /**
     * Created once and reused, so its fields survive between visits and attach resets what must
     * start fresh.
     */
    static public ServerListPage getInstance() {
        if (instance == null) {
            instance = new ServerListPage();
        }
        return instance;
    }

    private void buildLayout() {

        setContentLayout(R.layout.activity_main_server_base);

        topBar = findView(R.id.server_list_top);
        LinearLayout.LayoutParams top_Params = new LinearLayout.LayoutParams(scaleWidth(375), scaleHeight(220));

        setLayoutParams(topBar, top_Params);


        ((RelativeLayout) findView(R.id.list_layout2)).setPadding(0, getStatusBarHeight() + 10, 0, 0);
        ((RelativeLayout) findView(R.id.list_layout)).setLayoutParams(new RelativeLayout.LayoutParams(matchSize, wrapHeight));

        // 主页面中的顶部区域
        // 返回按钮
        backButtonLayout = findView(R.id.back_listview_layout);
        RelativeLayout.LayoutParams back_button_params = new RelativeLayout.LayoutParams(widthPercent(6), heightPercent(6));
        back_button_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        back_button_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Scales a 17-unit gap to the screen width: on a 1080 px wide screen, 17 * 1080 / 375
        // gives 48 px after integer division.
        back_button_params.setMargins(17 * screenWidth / 375, 0, 0, 0);
        backButtonLayout.setLayoutParams(back_button_params);

        ImageView backView = findView(R.id.back_listview);
        RelativeLayout.LayoutParams back_params = new RelativeLayout.LayoutParams(scaleWidth(22), scaleHeight(36));
        back_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        backView.setLayoutParams(back_params);
        backView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/common_drawable/common_back.png"));

        // 顶部标题
        TextView title = findView(R.id.title);
        RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(widthPercent(60), heightPercent(6));
        title_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        title_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        title.setLayoutParams(title_params);
        title.setTextSize(20);
        title.setTextColor(0xFFFFFFFF);
        title.setGravity(Gravity.CENTER);


        typeTitle = findView(R.id.server_type);
        LinearLayout.LayoutParams vpn_server_type_params = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        vpn_server_type_params.setMargins(scaleWidth(30), scaleHeight(20), 0, 0);
        setLayoutParams(typeTitle, vpn_server_type_params);

        typeTitle.setTextSize(20);
        typeTitle.setTextColor(0xFFFFFFFF);
        typeDesc = findView(R.id.server_type_desc);
        LinearLayout.LayoutParams vpn_server_type_desc = new LinearLayout.LayoutParams(scaleWidth(148), wrapSize);
        vpn_server_type_desc.setMargins(scaleWidth(20), scaleHeight(10), 0, 0);
        setLayoutParams(typeDesc, vpn_server_type_desc);
        typeDesc.setTextSize(14);
        typeDesc.setTextColor(0xFFFFFFFF);
        ScrollView scroll_view = findView(R.id.list_layout_scroll);
        LinearLayout.LayoutParams scroll_view_params = new LinearLayout.LayoutParams(matchSize, matchHeight);
        // The negative top margin pulls the list panel up by scaleHeight(20), so it overlaps the
        // lower edge of the header.
        scroll_view_params.setMargins(0, -scaleHeight(20), 0, 0);
        scroll_view.setBackgroundResource(R.drawable.main_server_list_bg);
        setLayoutParams(scroll_view, scroll_view_params);
        listContainer = findView(R.id.list_layout_bg);
        FrameLayout.LayoutParams list_container_params = new FrameLayout.LayoutParams(matchSize, matchHeight);
        setLayoutParams(listContainer, list_container_params);
    }

    // 返回日志是否已发送过，未发送过则标记为已发送
    private boolean consumeSendLogFlag(Activity _appContext) {
        // Returns the flag's old value. The first call reads false, writes true with a synchronous
        // commit and returns false; each later call returns true without writing.
        SharedPreferences sp = _appContext.getSharedPreferences("send_log_to_server_file", Context.MODE_PRIVATE);
        boolean alreadySent = sp.getBoolean("send_log_to_server_key", false);

        if (!alreadySent) {
            sp.edit().putBoolean("send_log_to_server_key", true).commit();
        }

        return alreadySent;
    }

    private void setServerInfo(String _parentCat, String _cat, String _host) {
        cat = _parentCat;
        host = _host;
        serverName = _cat;
        // parentCat takes the whole group's name, not an argument.
        parentCat = serverGroup.name;

        HomePage.getInstance();
        HomePage.lastServerId = "FromCat";

        // Worked example: prefix "ga", first argument "Asia" and second "Hong Kong-2" give
        // "ga_Asia_Hong Kong-2". Dropping spaces and turning hyphens into underscores then gives
        // "ga_Asia_HongKong_2".
        String alias = categoryPrefix + "_" + _parentCat + "_" + _cat;
        alias = alias.replaceAll(" ", "").replaceAll("-", "_");
    }

    private void trackServerClick(int _id) {
        try {
            // Row ids are 10000 + index, so subtracting 10000 gives the subcategory index. For
            // example, row 10002 maps to children.get(2); with pagePrefix "game_page_click_" and
            // the name "Hong Kong", the alias becomes "game_page_click_HongKong".
            String alias = pagePrefix + serverGroup.children.get(_id - 10000).name;
            alias = alias.replaceAll(" ", "").replaceAll("-", "_");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void attach(Activity _activity) {
        super.attach(_activity);
        expandedId = -1;
        // Order matters: buildLayout finds the header views, the list container and the back
        // button, which populateServerList and setupBackClick then use.
        buildLayout();
        populateServerList();
        setupBackClick();
    }

    // 点击返回按钮，结束当前的页面
    private void setupBackClick() {
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = "";

                // Only these three names get an event tag. Any other name, such as "Download",
                // leaves the tag empty, so nothing is logged; the page closes either way.
                if (serverGroup.name.equals("Game")) {
                    tag = "game_list_click_back";
                } else if (serverGroup.name.equals("Streaming")) {
                    tag = "streaming_list_click_back";
                } else if (serverGroup.name.equals("Social Network")) {
                    tag = "social_list_click_back";
                }

                if (!TextUtils.isEmpty(tag)) {
                    EventLogger.getInstance().logEvent(activity, tag, true);
                }

                activity.finish();
            }
        });
    }

    // 将需要显示的服务器列表绘制出来
    private void populateServerList() {
        typeTitle.setText(serverGroup.name);

        // The group name picks the event prefix, the alias prefix, the description and the header
        // image; any name other than the first three falls into the last branch.
        if (serverGroup.name.equals("Download")) {
            pagePrefix = "download_page_click_";
            categoryPrefix = "do";

            typeDesc.setText("HBO,Netflix,Youtube,Line,Instagram,etc.");
            topBar.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/base_server_drawable/social_network_top_bg.png"));

        } else if (serverGroup.name.equals("Streaming")) {
            pagePrefix = "streaming_page_click_";
            categoryPrefix = "st";
            typeDesc.setText("HBO,Hulu,Youtube,Netflix,etc.");
            topBar.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/base_server_drawable/streaming_top_bg.png"));
        } else if (serverGroup.name.equals("Game")) {
            pagePrefix = "game_page_click_";
            categoryPrefix = "ga";

            typeDesc.setText("PUBG,Roblox,League of Heros,Call ofDuty,etc.");
            topBar.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/base_server_drawable/game_top_bg.png"));

        } else {
            pagePrefix = "social_page_click_";
            categoryPrefix = "so";
            typeDesc.setText("Instagram,Tiktok,Tinder,Twitter,etc.");
            topBar.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/base_server_drawable/social_network_top_bg.png"));
        }
        final ArrayList<SubCategory> serverList = serverGroup.children;

        // 如果数据集合为空，不显示列表
        if (serverList != null && serverList.size() > 0) {
            listViews = new HashMap<>();

            // 遍历服务器列表，将信息加载到界面上
            for (int i = 0; i < serverList.size(); i++) {
                // 每一行服务器信息的基础背景
                RelativeLayout listRelativeLayout = new RelativeLayout(activity);
                // Each row i takes its ids from separate bases: for i = 3, the row is 10003, the
                // arrow 100003, the icon 1000003 and the list 10000003. The icon and name use
                // RIGHT_OF with these ids, and the click handlers turn them back into the index.
                listRelativeLayout.setId(10000 + i);
                LinearLayout.LayoutParams listRelativeLayout_params = new LinearLayout.LayoutParams(matchSize, wrapSize);
                listRelativeLayout_params.setMargins(scaleWidth(30), scaleHeight(30), 0, 0);
                setLayoutParams(listRelativeLayout, listRelativeLayout_params);
                // Rows report to this class's onClick, which opens and closes their lists.
                listRelativeLayout.setOnClickListener(this);

                // 每一行服务器展开箭头
                ImageView item_hidden = new ImageView(activity);
                item_hidden.setId(100000 + i);
                RelativeLayout.LayoutParams item_hidden_params = new RelativeLayout.LayoutParams(scaleWidth(13), scaleWidth(13));
                item_hidden_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                item_hidden_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                setLayoutParams(item_hidden, item_hidden_params);
                item_hidden.setImageDrawable(loadDrawable("assets/res/base_server_drawable/hidden.png"));

                // 每一行服务器图标
                ImageView list_item_image = new ImageView(activity);
                list_item_image.setId(1000000 + i);
                RelativeLayout.LayoutParams list_item_image_params = new RelativeLayout.LayoutParams(
                        scaleWidth(25), scaleWidth(25));
                list_item_image_params.setMargins(scaleWidth(10), 0, 0, 0);
                list_item_image_params.addRule(RelativeLayout.RIGHT_OF, 100000 + i);
                list_item_image_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                setLayoutParams(list_item_image, list_item_image_params);
                list_item_image.setImageDrawable(loadDrawable("assets/res/country_drawable/" + serverList.get(i).icon + "@2x.png"));


                // 每一行服务器名称
                TextView list_item_text = new TextView(activity);
                RelativeLayout.LayoutParams list_item_text_params = new RelativeLayout.LayoutParams(wrapHeight, wrapHeight);
                list_item_text_params.setMargins(scaleWidth(10), 0, 0, 0);
                list_item_text_params.addRule(RelativeLayout.RIGHT_OF, 1000000 + i);
                list_item_text_params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                setLayoutParams(list_item_text, list_item_text_params);
                list_item_text.setText(serverList.get(i).name);
                list_item_text.setTextColor(0xFF808F9D);

                ImageView imageView = new ImageView(activity);

                RelativeLayout.LayoutParams imageView_params = new RelativeLayout.LayoutParams(scaleWidth(20), scaleWidth(20));
                imageView_params.setMargins(0, 0, scaleWidth(30), 0);
                imageView_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                imageView_params.addRule(RelativeLayout.CENTER_VERTICAL);
                setLayoutParams(imageView, imageView_params);

                imageView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/server_drawable/vip_server.png"));
                // 将每一行服务器的图标等信息添加到界面上
                listRelativeLayout.addView(item_hidden);
                listRelativeLayout.addView(list_item_image);
                listRelativeLayout.addView(list_item_text);
                listRelativeLayout.addView(imageView);

                // 每一行服务最下方详细信息列表的数据列表
                ArrayList<CountryServer> listData = serverList.get(i).items;

                // 每一行服务器的 ListView
                ListView listView = new NewListView(activity);
                listView.setId(10000000 + i);

                LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(matchSize, matchSize);
                listViewParams.setMargins(0, scaleHeight(5), 0, 0);
                setLayoutParams(listView, listViewParams);

                // 设置列表的适配器
                ServerListAdapter listViewAdapter = new ServerListAdapter(activity,
                        listData);

                listView.setDivider(null);
                listView.setAdapter(listViewAdapter);
                // Every list starts hidden, and only onClick reveals it.
                listView.setVisibility(View.GONE);

                listView.setOnItemClickListener(this);
                listView.setCacheColorHint(Color.TRANSPARENT);

                // Keyed by the row id, not the list id, because onClick receives the row view.
                listViews.put(10000 + i, listView);

                // 将每一行服务器添加到总体的容器中
                listContainer.addView(listRelativeLayout);
                listContainer.addView(listView);

                // 数组之间的分界线
                TextView line = new TextView(activity);
                int width = 1;
                // Converts 1 dip to pixels for the divider height; on a screen of density 3 this
                // gives 3 px.
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, activity.getResources().getDisplayMetrics());

                // The divider is 330/375 of the screen width; on a 1080 px screen that is 950 px.
                LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(330 * screenWidth / 375, height);
                line_params.setMargins(0, scaleHeight(14), 0, 0);

                line_params.gravity = Gravity.CENTER_HORIZONTAL;
                setLayoutParams(line, line_params);
                line.setBackgroundColor(0xFFD7D7D7);
                listContainer.addView(line);

            }
        }
    }

    /**
     * Three cases. With nothing open, tapping row 10001 shows its list. Tapping 10001 again hides
     * it and resets expandedId to -1. Tapping 10002 while 10001 is open shows 10002 and hides
     * 10001. trackServerClick runs only when a list opens.
     */
    @Override
    public void onClick(View v) {
        // 子列表的可见状态
        int currentId = v.getId();

        // 以 id 找到对应的子列表
        if (expandedId == -1) {
            expandedId = currentId;

            listViews.get(currentId).setVisibility(View.VISIBLE);
            trackServerClick(currentId);
        } else if (expandedId == currentId) {
            listViews.get(currentId).setVisibility(View.GONE);
            expandedId = -1;
        } else {
            listViews.get(currentId).setVisibility(View.VISIBLE);
            listViews.get(expandedId).setVisibility(View.GONE);
            expandedId = currentId;
            trackServerClick(currentId);
        }
    }

    /*点击子列表子项时触发*/
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // The list's id is 10000000 + the row index, so subtracting gives the index back;
            // together with the tapped position i, this picks the server. For example, list
            // 10000002 at position 4 gives children.get(2).items.get(4).
            int adapterId = adapterView.getId() - 10000000;
            CountryServer tempServer = serverGroup.children.get(adapterId).items.get(i);

            // The selection is reset and the tapped server is marked, and autoSelect is turned
            // off, all before the user type check, so these hold in both branches.
            ServerManager.getInstance().resetSelection();
            tempServer.setSelected(true);
            AppConfig.autoSelect = false;

            if (ConnectionTracker.getInstance().getUserType() == ConnectionTracker.VIP) {
                // 设置服务器信息
                setServerInfo(serverGroup.children.get(adapterId).name, tempServer.catName, tempServer.host);

                HomePage.getInstance();
                HomePage.pendingServerId = tempServer.host;
                // 正式选择服务器
                selectedServer = tempServer;

                // Finishing comes only after selectedServer and HomePage.pendingServerId are set.
                activity.finish();
            } else {
                EventLogger.getInstance().logEvent(activity, "list_page_click_vip_to_store", true);
                Intent custom_intent = new Intent(activity, MainStoreActivity.class);
                // Tells the store which page opened it.
                custom_intent.putExtra("page_from", "server_list");
                startPage(custom_intent);
            }
        } catch (Exception ex) {
            // Any failure, such as a bad index, is printed, and the tap then does nothing further.
            ex.printStackTrace();
        }
    }

    /*服务的列表的日志信息*/
    public void postServerLog(Activity _activity) {
        try {

            // Returns before building anything when the flag was already set, so the body is sent
            // at most once while that preference stays stored.
            if (consumeSendLogFlag(_activity))
                return;

            JSONObject body = new JSONObject();

            body.put("parent_cat", parentCat);
            body.put("cat", cat);
            body.put("host", host);
            body.put("server_name", serverName);

            // The JSON of the four fields from setServerInfo passes through RequestSigner, and the
            // string it returns is what gets sent; the fields are empty strings if no VIP pick has
            // happened.
            String rawBody = RequestSigner.getInstance().sign(_activity, body);

            RequestBody content = RequestBody.create(MediaType.parse("application/json"), rawBody);

            // The request runs on the io scheduler and reports on the main thread; the observer
            // takes no action on the response or on an error.
            NetworkClient.getInstance().createApi().postTempStatRetain(content).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TempStatResponse>() {

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(TempStatResponse resp) {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Must be called before attach, because building and handling the page read serverGroup.
     */
    public void setServerGroup(ServerCategory _serverList) {
        serverGroup = _serverList;
    }

}
