/*
 * Builds the work tab: an image banner whose pages come from a comma-separated "url" value saved
 * in the "urlInfo" preferences, and a grid of module icons filtered by the user's permission
 * codes. onCreateView runs the steps in a fixed order: view injection, then image loader setup and
 * banner pages, then the permission-filtered icon and label lists, then the grid adapter built
 * from those lists. imageLists and iamgeText are parallel lists, so entry i of one always
 * describes the same grid cell as entry i of the other.
 */
package com.galbemex.syoa.fragement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.adapter.WorkAdapter;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.ui.banner.CBViewHolderCreator;
import com.galbemex.syoa.ui.banner.ConvenientBanner;
import com.galbemex.syoa.ui.banner.LocalImageHolderView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WorkFragment extends BaseFragment {
    private SharedPreferences sharedPreferences;
    private UserInfoSF userInfoSF;

    /**
     * Filled by the xUtils injection in onCreateView, and null before that call; the same holds
     * for gvWork.
     */
    @ViewInject(R.id.convenientBanner)
    private ConvenientBanner convenientBanner;
    @ViewInject(R.id.gv_work)
    private GridView gvWork;
    private WorkAdapter adapter;
    /**
     * Icon resource IDs for the grid cells, index-aligned with iamgeText; initData clears both and
     * refills them together.
     */
    private List<Integer> imageLists = new ArrayList<>();
    private List<String> iamgeText = new ArrayList<>();
    /**
     * Banner page sources, one per comma-separated entry of the stored url value.
     */
    private ArrayList<String> localImages = new ArrayList<String>();

    public WorkFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_work, null);
        // Must run before initview and setAdapter, because both use the injected banner and grid
        // views.
        org.xutils.x.view().inject(this, view);
        userInfoSF = new UserInfoSF(getActivity());
        initview();
        initData();
        // Runs after initData so the adapter is created from lists that are already filled.
        setAdapter();
        return view;
    }

    private void initview() {
        // The global ImageLoader is configured before the banner pages are set.
        initImageLoader();
        loadTestDatas();
        convenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, localImages)
                //设置两个点图片作为翻页指示器
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
    }

    private void initData() {
        imageLists.clear();
        iamgeText.clear();
        // contains compares whole strings by equals, so a code matches only exactly and
        // case-sensitively; a code that is merely a prefix of another does not match.
        String[] pirs = userInfoSF.getPris().split(",");
        List<String> listsPirs = Arrays.asList(pirs);
        // Grid order follows the order of these checks, not the order in the permission string.
        // For example, "SzzlManage_payment,SzzlManage_taskManage" puts the task cell first and the
        // payment cell second.
        if (listsPirs.contains("SzzlManage_taskManage")) {
            imageLists.add(R.mipmap.task);
            iamgeText.add("任务详情");
        }
        if (listsPirs.contains("SzzlManage_reportManage")) {
            imageLists.add(R.mipmap.excel);
            iamgeText.add("日常报表");

        }
        if (listsPirs.contains("SzzlManage_taskReadMeter")) {
            imageLists.add(R.mipmap.read);
            iamgeText.add("进行抄表");
        }
        if (listsPirs.contains("SzzlManage_dangerSb")) {
            imageLists.add(R.mipmap.danger);
            iamgeText.add("隐患上报");

        }
        if (listsPirs.contains("SzzlManage_payment")) {
            imageLists.add(R.mipmap.pay);
            iamgeText.add("实时收费");

        }
        if (listsPirs.contains("SzzlManage_safeHomeCheck")) {
            imageLists.add(R.mipmap.check);
            iamgeText.add("入户安检");
        }
        // WorkAdapter打开的其余模块
        String[][] others = {{"SzzlManage_project", "项目"}, {"SzzlManage_approval", "审批"},
                {"SzzlManage_material", "材料出库"}, {"SzzlManage_taskSend", "任务派发"},
                {"SzzlManage_lineManage", "巡线管理"}, {"SzzlManage_openCloseGas", "开停气"},
                {"SzzlManage_meterReceive", "气表领用"}, {"SzzlManage_meterMatch", "户表匹配"}};
        // icons[i] belongs to others[i], so both arrays must keep the same length and order;
        // otherwise a module gets the wrong icon, or the loop reads past the end of icons.
        int[] icons = {R.mipmap.work_project, R.mipmap.work_approval, R.mipmap.work_material, R.mipmap.work_sendtask,
                R.mipmap.work_linemanage, R.mipmap.work_gas, R.mipmap.work_meterreceive, R.mipmap.work_metermatch};
        // Each matching code appends its icon and its label together, so the two lists always stay
        // the same length.
        for (int i = 0; i < others.length; i++) {
            if (listsPirs.contains(others[i][0])) {
                imageLists.add(icons[i]);
                iamgeText.add(others[i][1]);
            }
        }

    }

    private void setAdapter() {
        adapter = new WorkAdapter(getActivity(), imageLists, iamgeText);
        gvWork.setAdapter(adapter);

    }

    /**
     * Images with an empty URI show the default ad image. Results are cached in memory and on disk
     * under MD5-hashed file names, and queued load tasks run newest first (LIFO).
     */
    private void initImageLoader() {
        //使用DisplayImageOPtion.Builder()创建DisplayImageOptions
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_default_adimage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        //使用ImageLoaderConfiguration.Builder()创建配置，并设置ImageLoaderConfiguration
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        //全局初始化此配置
        ImageLoader.getInstance().init(configuration);
    }

    private void loadTestDatas() {
        // Cleared first so a recreated view does not append a second copy of the pages.
        localImages.clear();

        sharedPreferences = getActivity().getSharedPreferences("urlInfo", Context.MODE_PRIVATE);
        String url = sharedPreferences.getString("url", "");
        // String.split drops trailing empty strings, but an empty or missing value still yields
        // one entry, the empty string, so localImages always gets at least one item. For example,
        // "a,,b" gives three entries, the middle one empty.
        String[] us = url.split(",");
        for (int i = 0; i < us.length; i++) {
            Log.i("liuy", "url: =  " + us[i]);
            localImages.add(us[i] + "");//直接传入url
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
