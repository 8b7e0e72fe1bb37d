/*
 * Shows six groups of dictionary choices, each group on either a single-choice or a multi-choice
 * GridView, and turns the user's picks into comma-joined obj_id strings stored on the shared
 * SubmitAllInfo. onCreateView reads the arguments, asks the presenter for the six lists, and then
 * pre-checks items from earlier saved values. The presenter hands lists back through the
 * CheckLoophlesView callbacks, which fill the matching lists_* field and show one of the two
 * grids. For multi-choice grids, a parallel List<Boolean> per group mirrors the checked positions
 * and is rebuilt into the submit string on every click. The button validates five groups and, when
 * all are non-empty, asks the host activity to show page index + 1.
 */
package com.galbemex.syoa.main.checksecurity.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.application.MyApplication;
import com.galbemex.syoa.main.checksecurity.adapter.MutipleAdapter;
import com.galbemex.syoa.main.checksecurity.db.DictionarDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;
import com.galbemex.syoa.main.checksecurity.persenter.ICheckLoophlesPersenter;
import com.galbemex.syoa.main.checksecurity.persenter.impl.CheckLoophlesPersenterImpl;
import com.galbemex.syoa.main.checksecurity.view.CheckLoophlesView;
import com.galbemex.syoa.main.checksecurity.view.IShowFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CheckLoophlesFragment extends BaseFragment implements View.OnClickListener,CheckLoophlesView{

    /**
     * Host activity cast in initView; the activity must implement IShowFragment or the cast throws
     * ClassCastException.
     */
    private IShowFragment listener;
    /**
     * Position of this page in the host's sequence; checkData advances to index + 1.
     */
    private int index;
    /**
     * Shared record that all selection callbacks write into, and that setDefault reads earlier
     * values from.
     */
    private SubmitAllInfo submit;
    /**
     * Compared with "1" in setDefault, together with stateCommit and submit.getState(), to decide
     * whether earlier selections are restored.
     */
    private String stateSql;
    private String stateCommit;

    /**
     * Helper and database are opened in onCreateView with the fixed name "security.db" and version
     * 1.
     */
    private DictionarDBHelper helper;
    private SQLiteDatabase db;

    /**
     * Each group has a multi-choice grid and a single-choice grid; the adapter callbacks make
     * exactly one of each pair visible.
     */
    @ViewInject(R.id.rv_muliple_jl_fm)
    private GridView mulipe_fm;
    @ViewInject(R.id.rv_muliple_jl_hlg)
    private GridView mulipe_hlg;
    @ViewInject(R.id.rv_muliple_jl_jg)
    private GridView mulipe_jg;
    @ViewInject(R.id.rv_muliple_jl_qt)
    private GridView mulipe_qt;
    @ViewInject(R.id.rv_mulipe_jl_fs)
    private GridView mulipe_fs;
    @ViewInject(R.id.rv_mulipe_jl_lg)
    private GridView mulipe_lg;

    @ViewInject(R.id.rv_single_jl_fm)
    private GridView single_fm;
    @ViewInject(R.id.rv_single_jl_hlg)
    private GridView single_hlg;
    @ViewInject(R.id.rv_single_jl_jg)
    private GridView single_jg;
    @ViewInject(R.id.rv_single_jl_qt)
    private GridView single_qt;
    @ViewInject(R.id.rv_single_jl_fs)
    private GridView single_fs;
    @ViewInject(R.id.rv_single_jl_lg)
    private GridView single_lg;

    @ViewInject(R.id.button)
    private Button btnNext;

    /**
     * Dictionary rows per group, in adapter order, so position i in a grid maps to element i here.
     * The fields are reused with clear/addAll, so listeners always see the same list object.
     */
    private List<DictionaryInfo> lists_jlfs = new ArrayList<>();
    private List<DictionaryInfo> lists_lg = new ArrayList<>();
    private List<DictionaryInfo> lists_fm = new ArrayList<>();
    private List<DictionaryInfo> lists_fng = new ArrayList<>();
    private List<DictionaryInfo> lists_jg = new ArrayList<>();
    private List<DictionaryInfo> lists_qt = new ArrayList<>();

    /**
     * Created in initView with this fragment as its view, and asked for each group's list by its
     * dictionary key.
     */
    private ICheckLoophlesPersenter persenter;

    /**
     * Android recreates fragments through this no-arg constructor, which is why arguments travel
     * in the Bundle built by newInstance.
     */
    public CheckLoophlesFragment() {
        // Required empty public constructor
    }


    /**
     * Packs the four values into the arguments Bundle. onCreateView reads them back under the same
     * keys, so the keys must match in both places. SubmitAllInfo must be Serializable for
     * putSerializable.
     */
    public static CheckLoophlesFragment newInstance(int index, SubmitAllInfo submit, String stateSql, String stateCommit) {
        CheckLoophlesFragment fragment = new CheckLoophlesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("stateSql", stateSql);
        bundle.putString("stateCommit", stateCommit);
        bundle.putSerializable("submit", submit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_check_loophles, container, false);
        // Binds every @ViewInject field to the inflated view; the grids and button are null before
        // this line.
        x.view().inject(this, view);
        // getArguments() is assumed non-null here, so the fragment must be built through
        // newInstance.
        Bundle arguments = getArguments();
        index = arguments.getInt("index");
        stateSql = arguments.getString("stateSql");
        stateCommit = arguments.getString("stateCommit");
        submit = (SubmitAllInfo) arguments.getSerializable("submit");
        helper = new DictionarDBHelper(MyApplication.getContext(), "security.db", null, 1);
        db = helper.getWritableDatabase();
        // Order matters: initView requests the lists, and setDefault then matches saved ids
        // against whatever the lists hold by that time.
        initView();
        setLisener();
        setDefault();
        return view;
    }

    /**
     * Re-checks previously saved selections in five groups, but only when stateSql is "1", the
     * record state is "0" and stateCommit is "0". The qt group is not restored here.
     */
    private void setDefault() {
        // stateSql, stateCommit and submit.getState() are dereferenced directly, so any of them
        // being null throws NullPointerException.
        if(stateSql.equals("1") && submit.getState().equals("0") && stateCommit.equals("0")){

            // Saved value is a comma-joined id list. For example, "3,7" splits to ["3","7"]. Each
            // id is searched in lists_jlfs, and the first matching position j is checked in both
            // grids.
            String jlfs = submit.getJlfs();
            String[] strJlfs = jlfs.split(",");
            for(int i=0; i<strJlfs.length; i++){
                for(int j=0; j<lists_jlfs.size(); j++){
                    Log.i("liuy", "setDefault: " + strJlfs[i]);
                    Log.i("liuy", "setDefault: " + lists_jlfs.get(j).getObj_id());
                    // Ids that match no row are ignored. If lists_jlfs is still empty, nothing is
                    // checked.
                    if(strJlfs[i].equals(lists_jlfs.get(j).getObj_id())){
                        mulipe_fs.setItemChecked(j, true);
                        single_fs.setItemChecked(j, true);
                        // listFS is only sized in setMutipleAdapterFS, so the bound check skips
                        // the flag when the single-choice grid is in use and the flag list is
                        // empty.
                        if (j < listFS.size()) listFS.set(j, true);
                        break;
                    }
                }
            }

            // Same matching as the jlfs block, restoring lgjl into the lg grids and listLG.
            String lgjl = submit.getLgjl();
            String[] strLg = lgjl.split(",");
            for (int i=0; i<strLg.length; i++){
                for(int j=0; j<lists_lg.size(); j++){
                    if(strLg[i].equals(lists_lg.get(j).getObj_id())){
                        mulipe_lg.setItemChecked(j, true);
                        single_lg.setItemChecked(j, true);
                        if (j < listLG.size()) listLG.set(j, true);
                        break;
                    }
                }
            }

            // Restores fmjl into the fm grids and listFM.
            String fmjl = submit.getFmjl();
            String[] strFm = fmjl.split(",");
            for (int i=0; i<strFm.length; i++){
                for(int j=0; j<lists_fm.size(); j++){
                    if(strFm[i].equals(lists_fm.get(j).getObj_id())){
                        mulipe_fm.setItemChecked(j, true);
                        single_fm.setItemChecked(j, true);
                        if (j < listFM.size()) listFM.set(j, true);
                        break;
                    }
                }
            }

            // The saved fngjl value is restored into the grids named hlg, which show lists_fng.
            String fngjl = submit.getFngjl();
            String[] strHng = fngjl.split(",");
            for (int i=0; i<strHng.length; i++){
                for(int j=0; j<lists_fng.size(); j++){
                    if(strHng[i].equals(lists_fng.get(j).getObj_id())){
                        mulipe_hlg.setItemChecked(j, true);
                        single_hlg.setItemChecked(j, true);
                        if (j < listFNG.size()) listFNG.set(j, true);
                        break;
                    }
                }
            }

            // The saved glxjl value is restored into the jg grids and listJG.
            String glxjl = submit.getGlxjl();
            String[] strGlx = glxjl.split(",");
            for (int i=0; i<strGlx.length; i++){
                for(int j=0; j<lists_jg.size(); j++){
                    if(strGlx[i].equals(lists_jg.get(j).getObj_id())){
                        mulipe_jg.setItemChecked(j, true);
                        single_jg.setItemChecked(j, true);
                        if (j < listJG.size()) listJG.set(j, true);
                        break;
                    }
                }
            }
        }
    }

    private void setLisener() {
        btnNext.setOnClickListener(this);
    }

    private void initView() {
        // getActivity() is non-null here because initView runs from onCreateView.
        listener = (IShowFragment) getActivity();
        persenter = new CheckLoophlesPersenterImpl(this);
        // Requests the six dictionary groups by key. The results arrive through the set*Adapter*
        // callbacks of CheckLoophlesView.
        persenter.getList("JLFS");
        persenter.getList("LGJL");
        persenter.getList("FMJL");
        persenter.getList("HNGJL");
        persenter.getList("GLXJL");
        persenter.getList("QTLQ");
    }


    /**
     * Routes by view id; only the next button is handled, and other ids fall to the empty default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button:
                checkData();
                break;
            default:
                break;
        }
    }
    /**
     * Scratch strings used by checkData to build each group's comma-joined id list.
     */
    private String lg;
    private String fm;
    private String fng;
    private String jg;
    private String qt;
    private String fs;
    /**
     * 验证数据
     */
    private void checkData() {
        // A non-empty flag list means this group runs in multi-choice mode, so the value is
        // rebuilt from the flags. In single-choice mode, the value set by the item listener is
        // used as is.
        if(listFS.size() > 0) {
            fs = "";
            for (int i = 0; i < lists_jlfs.size(); i++) {
                if (listFS.get(i)) {
                    // Example: flags [true,false,true] with ids "3","5","7" give "3,7,", and the
                    // substring below trims it to "3,7".
                    fs += lists_jlfs.get(i).getObj_id() + ",";
                }
            }
            // An empty string means no flag is set; the method shows a prompt and stops without
            // advancing.
            if (fs.length() > 0) {

            } else {
                Toast.makeText(getActivity(), "请选择检漏方式", Toast.LENGTH_SHORT).show();
                return;
            }
            submit.setJlfs(fs.substring(0, fs.length() - 1));
        }
        // Second check covers single-choice mode, where nothing was rebuilt and the value may
        // still be null or empty.
        if(submit.getJlfs() != null && !submit.getJlfs().equals("")) {
        }else{
            Toast.makeText(getActivity(), "请选择检漏方式", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same rebuild-and-check sequence for lg; a failure here returns before later groups are
        // checked.
        if(listLG.size() > 0) {
            lg = "";
            for (int i = 0; i < lists_lg.size(); i++) {
                if (listLG.get(i)) {
                    lg += lists_lg.get(i).getObj_id() + ",";
                }
            }
            if (lg.length() > 0) {

            } else {
                Toast.makeText(getActivity(), "请选择立管", Toast.LENGTH_SHORT).show();
                return;
            }
            submit.setLgjl(lg.substring(0, lg.length() - 1));
        }
        if(submit.getLgjl() != null && !submit.getLgjl().equals("")) {
        }else{
            Toast.makeText(getActivity(), "请选择立管", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same sequence for fm.
        if(listFM.size() > 0) {
            fm = "";
            for (int i = 0; i < lists_fm.size(); i++) {
                if (listFM.get(i)) {
                    fm += lists_fm.get(i).getObj_id() + ",";
                }
            }
            if (fm.length() > 0) {

            } else {
                Toast.makeText(getActivity(), "请选择阀门", Toast.LENGTH_SHORT).show();
                return;
            }
            submit.setFmjl(fm.substring(0, fm.length() - 1));
        }
        if(submit.getFmjl() != null && !submit.getFmjl().equals("")) {
        }else{
            Toast.makeText(getActivity(), "请选择阀门", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same sequence for fng.
        if(listFNG.size() > 0) {
            fng = "";
            for (int i = 0; i < lists_fng.size(); i++) {
                if (listFNG.get(i)) {
                    fng += lists_fng.get(i).getObj_id() + ",";
                }
            }
            if (fng.length() > 0) {
            } else {
                Toast.makeText(getActivity(), "请选择户内管", Toast.LENGTH_SHORT).show();
                return;
            }
            submit.setFngjl(fng.substring(0, fng.length() - 1));
        }
        if(submit.getFngjl() != null && !submit.getFngjl().equals("")) {
        }else{
            Toast.makeText(getActivity(), "请选择户内管", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same sequence for jg, stored as glxjl. The qt group is not validated before advancing.
        if(listJG.size() > 0) {
            jg = "";
            for (int i = 0; i < lists_jg.size(); i++) {
                if (listJG.get(i)) {
                    jg += lists_jg.get(i).getObj_id() + ",";
                }
            }
            if (jg.length() > 0) {

            } else {
                Toast.makeText(getActivity(), "请选择胶管", Toast.LENGTH_SHORT).show();
                return;
            }
            submit.setGlxjl(jg.substring(0, jg.length() - 1));
        }
        if(submit.getGlxjl() != null && !submit.getGlxjl().equals("")) {
        }else{
            Toast.makeText(getActivity(), "请选择胶管", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when all five checks pass; the host decides what page index + 1 shows.
        listener.showFragment(index + 1);
    }

    @Override
    public void setSingleAdapterFS(List<DictionaryInfo> lists){
        // For a non-null list, the contents are copied into the existing field list, so the object
        // the listeners read stays the same.
        if(lists == null)
            lists_jlfs = lists;
        else {
            lists_jlfs.clear();
            lists_jlfs.addAll(lists);
        }
        // Single-choice mode for this group: its grid is shown and the multi grid hidden.
        single_fs.setVisibility(View.VISIBLE);
        mulipe_fs.setVisibility(View.GONE);
        // initData keeps row order, so adapter position i matches lists_jlfs index i.
        single_fs.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_lv_single_choice, initData(lists)));
    }
    @Override
    public void setSingleLisenerFS(){
        // Single-choice listener: on each tap, the grid's one checked position becomes the whole
        // jlfs value.
        single_fs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int checkedItemPosition = single_fs.getCheckedItemPosition();
                // Appending "" turns the obj_id into its string form. The index comes from
                // getCheckedItemPosition, not from the tapped position argument.
                submit.setJlfs(lists_jlfs.get(checkedItemPosition).getObj_id() + "");
            }
        });
    }
    /**
     * Rebuilt from scratch on each click by submitSetFS.
     */
    String fs2="";
    /**
     * One flag per row of lists_jlfs, true when that row is checked in the multi grid; read by
     * checkData, setDefault and submitSetFS.
     */
    private List<Boolean> listFS = new ArrayList<>();
    /**
     * Multi-choice mode for jlfs. This group uses an ArrayAdapter with the single-choice item
     * layout, while the other groups use MutipleAdapter.
     */
    @Override
    public void setMutipleAdapterFS(List<DictionaryInfo> lists){
        // Flags are sized only on the first delivery. Later deliveries keep the existing flags, so
        // earlier checks survive a list refresh of the same length.
        if(listFS.size() <= 0){
            for(int i=0; i<lists.size(); i++){
                listFS.add(false);
            }
        }
        if(lists == null){
            lists_jlfs = lists;
        }else {
            lists_jlfs.clear();
            lists_jlfs.addAll(lists);
        }
        single_fs.setVisibility(View.GONE);
        mulipe_fs.setVisibility(View.VISIBLE);
        mulipe_fs.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_lv_single_choice, initData(lists)));
    }
    @Override
    public void setMutipleLisenerFS(){
        // Multi-choice listener: mirrors the grid's checked state at the tapped position into
        // listFS, then rewrites the submit value.
        mulipe_fs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseBooleanArray checkedItemPositions = mulipe_fs.getCheckedItemPositions();
                // The grid has already toggled the item before this callback, so this reads the
                // new state. An unset position reads as false.
                boolean flag = checkedItemPositions.get(position);
                if(flag)
                    listFS.set(position, true);
                else
                    listFS.set(position, false);
                submitSetFS();
            }
        });
    }
    /**
     * Joins the ids of all flagged rows. When nothing is flagged, jlfs becomes "", which checkData
     * rejects. Nothing is written while the flag list is empty.
     */
    private void submitSetFS() {
        fs2 = "";
        if(listFS.size() > 0) {
            for (int i = 0; i < listFS.size(); i++) {
                if (listFS.get(i)) {
                    fs2 += lists_jlfs.get(i).getObj_id() + ",";
                }
            }
            // Trims the trailing comma: "3,7," becomes "3,7".
            if (fs2.length() > 0)
                submit.setJlfs(fs2.substring(0, fs2.length() - 1));
            else
                submit.setJlfs(fs2);
        }
    }

    /**
     * Single-choice delivery for lg, the same steps as setSingleAdapterFS.
     */
    @Override
    public void setSingleAdapterLG(List<DictionaryInfo> lists) {
        if(lists == null)
            lists_lg = lists;
        else {
            lists_lg.clear();
            lists_lg.addAll(lists);
        }
        single_lg.setVisibility(View.VISIBLE);
        mulipe_lg.setVisibility(View.GONE);
        single_lg.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_lv_single_choice, initData(lists)));
    }
    /**
     * Writes the single checked lg row's id into lgjl on each tap.
     */
    @Override
    public void setSingleLisenerLG(){
        single_lg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int checkedItemPosition = single_lg.getCheckedItemPosition();
                submit.setLgjl(lists_lg.get(checkedItemPosition).getObj_id() + "");
            }
        });
    }
    String lg2="";
    /**
     * Per-row checked flags for lists_lg, used by checkData, setDefault and submitSetLG.
     */
    private List<Boolean> listLG = new ArrayList<>();
    /**
     * Multi-choice delivery for lg. Flags are sized only on first delivery, and the grid uses
     * MutipleAdapter.
     */
    @Override
    public void setMutipleAdapterLG(List<DictionaryInfo> lists){
        if(listLG.size() <= 0){
            for(int i=0; i<lists.size(); i++){
                listLG.add(false);
                }
        }
        if(lists == null){
            lists_lg = lists;
        }else {
            lists_lg.clear();
            lists_lg.addAll(lists);
        }
        single_lg.setVisibility(View.GONE);
        mulipe_lg.setVisibility(View.VISIBLE);
        mulipe_lg.setAdapter(new MutipleAdapter(getActivity(), initData(lists)));
    }
    /**
     * Mirrors the new checked state of the tapped lg position into listLG, then rebuilds lgjl.
     */
    @Override
    public void setMutipleLisenerLG(){
        mulipe_lg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseBooleanArray checkedItemPositions = mulipe_lg.getCheckedItemPositions();
                boolean flag = checkedItemPositions.get(position);
                if(flag)
                    listLG.set(position, true);
                else
                    listLG.set(position, false);
                submitSetLG();
            }
        });
    }
    /**
     * Joins the flagged lg ids and trims the last comma, or stores "" when none is flagged.
     * Nothing is written while the flag list is empty.
     */
    private void submitSetLG() {
        lg2 = "";
        if(listLG.size() > 0) {
            for (int i = 0; i < listLG.size(); i++) {
                if (listLG.get(i)) {
                    lg2 += lists_lg.get(i).getObj_id() + ",";
                }
            }
            if (lg2.length() > 0)
                submit.setLgjl(lg2.substring(0, lg2.length() - 1));
            else
                submit.setLgjl(lg2);
        }
    }

    /**
     * Single-choice delivery for fm, the same steps as the other groups.
     */
    @Override
    public void setSingleAdapterFM(List<DictionaryInfo> lists) {
        if(lists == null)
            lists_fm = lists;
        else {
            lists_fm.clear();
            lists_fm.addAll(lists);
        }
        single_fm.setVisibility(View.VISIBLE);
        mulipe_fm.setVisibility(View.GONE);
        single_fm.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_lv_single_choice, initData(lists)));
    }
    @Override
    public void setSingleLisenerFM(){
        single_fm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int checkedItemPosition = single_fm.getCheckedItemPosition();
                submit.setFmjl(lists_fm.get(checkedItemPosition).getObj_id() + "");
            }
        });
    }
    /**
     * fm2 is the scratch string for submitSetFM, and listFM holds the per-row fm flags.
     */
    String fm2="";
    private List<Boolean> listFM = new ArrayList<>();
    @Override
    public void setMutipleAdapterFM(List<DictionaryInfo> lists){
        if(listFM.size() <= 0){
            for(int i=0; i<lists.size(); i++){
                listFM.add(false);
            }
        }
        if(lists == null){
            lists_fm = lists;
        }else {
            lists_fm.clear();
            lists_fm.addAll(lists);
        }
        single_fm.setVisibility(View.GONE);
        mulipe_fm.setVisibility(View.VISIBLE);
        mulipe_fm.setAdapter(new MutipleAdapter(getActivity(), initData(lists)));
    }
    @Override
    public void setMutipleLisenerFM(){
        // Mirrors the tapped fm position into listFM and rebuilds fmjl.
        mulipe_fm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseBooleanArray checkedItemPositions = mulipe_fm.getCheckedItemPositions();
                boolean flag = checkedItemPositions.get(position);
                if(flag)
                    listFM.set(position, true);
                else
                    listFM.set(position, false);
                submitSetFM();
            }
        });
    }
    /**
     * Joins the flagged fm ids into fmjl, with the same trailing-comma trim and empty-string case
     * as the other builders.
     */
    private void submitSetFM() {
        fm2 = "";
        if(listFM.size() > 0 ) {
            for (int i = 0; i < listFM.size(); i++) {
                if (listFM.get(i)) {
                    fm2 += lists_fm.get(i).getObj_id() + ",";
                }
            }
            if (fm2.length() > 0)
                submit.setFmjl(fm2.substring(0, fm2.length() - 1));
            else
                submit.setFmjl(fm2);
        }
    }

    /**
     * Single-choice delivery for the fng list, shown in the hlg grid.
     */
    @Override
    public void setSingleAdapterFNG(List<DictionaryInfo> lists) {
        if(lists == null)
            lists_fng = lists;
        else {
            lists_fng.clear();
            lists_fng.addAll(lists);
        }
        single_hlg.setVisibility(View.VISIBLE);
        mulipe_hlg.setVisibility(View.GONE);
        single_hlg.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_lv_single_choice, initData(lists)));
    }
    @Override
    public void setSingleLisenerFNG(){
        // Writes the checked fng row's id into fngjl on each tap.
        single_hlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int checkedItemPosition = single_hlg.getCheckedItemPosition();
                submit.setFngjl(lists_fng.get(checkedItemPosition).getObj_id() + "");
            }
        });
    }
    String fng2="";
    /**
     * Per-row checked flags for lists_fng, matched by position in the hlg multi grid.
     */
    private List<Boolean> listFNG = new ArrayList<>();
    @Override
    public void setMutipleAdapterFNG(List<DictionaryInfo> lists){
        if(listFNG.size() <= 0){
            for(int i=0; i<lists.size(); i++){
                listFNG.add(false);
            }
        }
        if(lists == null){
            lists_fng = lists;
        }else {
            lists_fng.clear();
            lists_fng.addAll(lists);
        }
        single_hlg.setVisibility(View.GONE);
        mulipe_hlg.setVisibility(View.VISIBLE);
        mulipe_hlg.setAdapter(new MutipleAdapter(getActivity(), initData(lists)));
    }
    @Override
    public void setMutipleLisenerFNG(){
        mulipe_hlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseBooleanArray checkedItemPositions = mulipe_hlg.getCheckedItemPositions();
                boolean flag = checkedItemPositions.get(position);
                if(flag)
                    listFNG.set(position, true);
                else
                    listFNG.set(position, false);
                submitSetFNG();
            }
        });
    }
    /**
     * Joins the flagged fng ids into fngjl, or stores "" when none is flagged.
     */
    private void submitSetFNG() {
        fng2 = "";
        if(listFNG.size() > 0) {
            for (int i = 0; i < listFNG.size(); i++) {
                if (listFNG.get(i)) {
                    fng2 += lists_fng.get(i).getObj_id() + ",";
                }
            }
            if (fng2.length() > 0)
                submit.setFngjl(fng2.substring(0, fng2.length() - 1));
            else
                submit.setFngjl(fng2);
        }
    }

    /**
     * Single-choice delivery for the jg list; the selected id is stored as glxjl.
     */
    @Override
    public void setSingleAdapterJG(List<DictionaryInfo> lists) {
        if(lists == null)
            lists_jg = lists;
        else {
            lists_jg.clear();
            lists_jg.addAll(lists);
        }
        single_jg.setVisibility(View.VISIBLE);
        mulipe_jg.setVisibility(View.GONE);
        single_jg.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_lv_single_choice, initData(lists)));
    }
    @Override
    public void setSingleLisenerJG(){
        // Writes the checked jg row's id into glxjl on each tap.
        single_jg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int checkedItemPosition = single_jg.getCheckedItemPosition();
                submit.setGlxjl(lists_jg.get(checkedItemPosition).getObj_id() + "");
            }
        });
    }
    String jg2="";
    /**
     * Per-row checked flags for lists_jg, used by checkData, setDefault and submitSetJG.
     */
    private List<Boolean> listJG = new ArrayList<>();
    @Override
    public void setMutipleAdapterJG(List<DictionaryInfo> lists){
        if(listJG.size() <= 0){
            for(int i=0; i<lists.size(); i++){
                listJG.add(false);
            }
        }
        if(lists == null){
            lists_jg = lists;
        }else {
            lists_jg.clear();
            lists_jg.addAll(lists);
        }
        single_jg.setVisibility(View.GONE);
        mulipe_jg.setVisibility(View.VISIBLE);
        mulipe_jg.setAdapter(new MutipleAdapter(getActivity(), initData(lists)));
    }
    @Override
    public void setMutipleLisenerJG(){
        mulipe_jg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseBooleanArray checkedItemPositions = mulipe_jg.getCheckedItemPositions();
                boolean flag = checkedItemPositions.get(position);
                if(flag)
                    listJG.set(position, true);
                else
                    listJG.set(position, false);
                submitSetJG();
            }
        });
    }
    /**
     * Joins the flagged jg ids into glxjl, with the trailing comma trimmed.
     */
    private void submitSetJG() {
        jg2 = "";
        if(listJG.size() > 0) {
            for (int i = 0; i < listJG.size(); i++) {
                if (listJG.get(i)) {
                    jg2 += lists_jg.get(i).getObj_id() + ",";
                }
            }
            if (jg2.length() > 0)
                submit.setGlxjl(jg2.substring(0, jg2.length() - 1));
            else
                submit.setGlxjl(jg2);
        }
    }

    /**
     * Single-choice delivery for qt; the checked row's id is stored through setQtlq.
     */
    @Override
    public void setSingleAdapterQT(List<DictionaryInfo> lists) {
        if(lists == null)
            lists_qt = lists;
        else {
            lists_qt.clear();
            lists_qt.addAll(lists);
        }
        single_qt.setVisibility(View.VISIBLE);
        mulipe_qt.setVisibility(View.GONE);
        single_qt.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_lv_single_choice, initData(lists)));
    }
    @Override
    public void setSingleLisenerQT(){
        // Writes the checked qt row's id into qtlq on each tap.
        single_qt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int checkedItemPosition = single_qt.getCheckedItemPosition();
                submit.setQtlq(lists_qt.get(checkedItemPosition).getObj_id() + "");
            }
        });
    }
    /**
     * The flags below are tracked and written into submit through submitSetQT.
     */
    private List<Boolean> listQT = new ArrayList<>();
    @Override
    public void setMutipleAdapterQT(List<DictionaryInfo> lists){
        if(listQT.size() <= 0){
            for(int i=0; i<lists.size(); i++){
                listQT.add(false);
            }
        }
        if(lists == null){
            lists_qt = lists;
        }else {
            lists_qt.clear();
            lists_qt.addAll(lists);
        }
        single_qt.setVisibility(View.GONE);
        mulipe_qt.setVisibility(View.VISIBLE);
        mulipe_qt.setAdapter(new MutipleAdapter(getActivity(), initData(lists)));
    }
    @Override
    public void setMutipleLisenerQT(){
        // Mirrors the tapped qt position into listQT and rebuilds qtlq.
        mulipe_qt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseBooleanArray checkedItemPositions = mulipe_qt.getCheckedItemPositions();
                boolean flag = checkedItemPositions.get(position);
                if(flag)
                    listQT.set(position, true);
                else
                    listQT.set(position, false);
                submitSetQT();
            }
        });
    }
    /**
     * This builder has no size guard: with an empty flag list, the loop does nothing and qtlq is
     * set to "".
     */
    private void submitSetQT() {
        String qt2 = "";
        for (int i = 0; i < listQT.size(); i++) {
            if (listQT.get(i)) {
                qt2 += lists_qt.get(i).getObj_id() + ",";
            }
        }
        // For example, flags [false,true] with ids "4","9" give "9," and store "9".
        submit.setQtlq(qt2.length() > 0 ? qt2.substring(0, qt2.length() - 1) : qt2);
    }

    /**
     * 初始化数据
     */
    private ArrayList<String> initData(List<DictionaryInfo> lists) {
        // Maps each row to its display name in the same order, which keeps grid positions aligned
        // with the lists_* indexes used by every listener.
        ArrayList<String> mTestData = new ArrayList<String>();
        for (int i = 0; i < lists.size(); i++) {
            mTestData.add(lists.get(i).getName());
        }
        return mTestData;
    }
}
