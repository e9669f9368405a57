/*
 * Edits a postal address in one of two modes, chosen by the TRANSMIT_FROMWHERE extra that the
 * start helpers set. In receiver mode the user enters a name and phone number and picks a
 * province, city and county from lists the server sends; save then hands a ReciverInfo back to the
 * caller as the activity result. In detail mode the region is shown read-only, and only the detail
 * line is posted to the server as a user-profile change; on success the saved text is returned.
 * Region lists load when a row is first clicked, are cached in fields and maps, and all go through
 * one shared picker, where a new choice resets the levels below it. Every request is sent under
 * TAG so that onDestroy can cancel them together.
 */
package com.example.administrator.livezhengren.project.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.administrator.livezhengren.R;
import com.example.administrator.livezhengren.request.Callback;
import com.example.administrator.livezhengren.request.HttpHelper;
import com.example.administrator.livezhengren.util.ActivityUtils;
import com.example.administrator.livezhengren.util.InputFilterHelper;
import com.example.administrator.livezhengren.util.TextViewUtils;
import com.example.administrator.livezhengren.util.ViewUtils;
import com.example.administrator.livezhengren.base.MyActivity;
import com.example.administrator.livezhengren.dialog.PickerDialog;
import com.example.administrator.livezhengren.model.request.RequestCityEntity;
import com.example.administrator.livezhengren.model.request.RequestCountyEntity;
import com.example.administrator.livezhengren.model.request.RequestModifyUserInfoEntity;
import com.example.administrator.livezhengren.model.request.RequestOnlyMethodEntity;
import com.example.administrator.livezhengren.model.response.ResponseCityEntity;
import com.example.administrator.livezhengren.model.response.ResponseCodeAndMsgEntity;
import com.example.administrator.livezhengren.model.response.ResponseCountyEntity;
import com.example.administrator.livezhengren.model.response.ResponseProvinceEntity;
import com.hjq.toast.ToastUtils;
import com.ralvalor.mingui.util.mine.MingToolRegexHelper;
import com.ralvalor.mingui.util.mine.MingToolSPHelper;
import com.ralvalor.mingui.util.mine.gson.MingToolGsonHelper;
import com.ralvalor.mingui.util.qmui.MingToolStatusBarHelper;

import java.util.HashMap;
import java.util.List;

public class EditAddressActivity extends MyActivity {
    public static final String TAG = "EditAddressActivity";
    /**
     * Both start overloads pass this to startActivityForResult, so the caller can match on it when
     * the result comes back.
     */
    public static final int REQUEST_CODE_ADDRESS = 1001;
    /**
     * save sets this on success in both modes; leaving through the back button finishes without
     * setting a result.
     */
    public static final int RESULT_CODE_OK = 1002;
    /**
     * These are the values of fromWhere: SOURCE_RECEIVER edits a full receiver record and
     * SOURCE_DETAIL edits only the detail line. Any other value, including the default 0 when the
     * extra is missing, sets no title or fields, and save does nothing after its detail checks.
     */
    public static final int SOURCE_RECEIVER = 1;
    public static final int SOURCE_DETAIL = 2;


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tvSave)
    TextView tvSave;
    @BindView(R.id.llUserInfo)
    LinearLayout llUserInfo;
    @BindView(R.id.etRealName)
    EditText etRealName;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.llProvince)
    LinearLayout llProvince;
    @BindView(R.id.llCity)
    LinearLayout llCity;
    @BindView(R.id.llCounty)
    LinearLayout llCounty;
    @BindView(R.id.etAddressDetail)
    EditText etAddressDetail;

    @BindView(R.id.tvProvince)
    TextView tvProvince;
    @BindView(R.id.tvCity)
    TextView tvCity;
    @BindView(R.id.tvCounty)
    TextView tvCounty;


    /**
     * Holds the province list from the last successful load. While it is null or empty, a province
     * click calls loadProvinces instead of opening the picker.
     */
    List<ResponseProvinceEntity.DataBean> provinces;
    // Loaded cities and counties, keyed by the id of their parent region
    HashMap<Integer, List<ResponseCityEntity.DataBean>> cityCache = new HashMap<>();
    /**
     * County lists are keyed by city id. A missing or empty entry makes a county click fetch the
     * list again.
     */
    HashMap<Integer, List<ResponseCountyEntity.DataBean>> countyCache = new HashMap<>();
    /**
     * Holds the current choice at each level. The picker keeps them consistent: a new province
     * clears city and county, and a new city clears county.
     */
    ResponseProvinceEntity.DataBean selectedProvince;
    ResponseCityEntity.DataBean selectedCity;
    ResponseCountyEntity.DataBean selectedCounty;
    /**
     * Read from the intent in initData; save branches on it again.
     */
    int fromWhere;
    /**
     * The record the caller passed in for receiver mode, used only to prefill the fields. It is
     * null when the caller passed none.
     */
    ReciverInfo receiverInfo;

    /**
     * Parcelable carrier for a receiver record. It travels in TRANSMIT_ENTITY both into this
     * activity and back out in its result, and the region beans are written inside it as nested
     * parcelables.
     */
    public static class ReciverInfo implements Parcelable {
        public ReciverInfo(String realName, String phone, ResponseProvinceEntity.DataBean province, ResponseCityEntity.DataBean city, ResponseCountyEntity.DataBean county, String addressDetail) {
            this.realName = realName;
            this.phone = phone;
            this.province = province;
            this.city = city;
            this.county = county;
            this.addressDetail = addressDetail;
        }

        public String realName;
        public String phone;
        public ResponseProvinceEntity.DataBean province;
        public ResponseCityEntity.DataBean city;
        public ResponseCountyEntity.DataBean county;
        public String addressDetail;

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
         * field means changing both methods, or values end up in the wrong fields.
         */
        protected ReciverInfo(Parcel in) {
            realName = in.readString();
            phone = in.readString();
            province = in.readParcelable(ResponseProvinceEntity.DataBean.class.getClassLoader());
            city = in.readParcelable(ResponseCityEntity.DataBean.class.getClassLoader());
            county = in.readParcelable(ResponseCountyEntity.DataBean.class.getClassLoader());
            addressDetail = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(realName);
            dest.writeString(phone);
            dest.writeParcelable(province, flags);
            dest.writeParcelable(city, flags);
            dest.writeParcelable(county, flags);
            dest.writeString(addressDetail);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The Parcelable contract needs this so that Intent extras can rebuild ReciverInfo
         * objects.
         */
        public static final Creator<ReciverInfo> CREATOR = new Creator<ReciverInfo>() {
            @Override
            public ReciverInfo createFromParcel(Parcel in) {
                return new ReciverInfo(in);
            }

            @Override
            public ReciverInfo[] newArray(int size) {
                return new ReciverInfo[size];
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected void initData() {
        MingToolStatusBarHelper.translucent(this);
        MingToolStatusBarHelper.setStatusBarLightMode(this);
        // Falls back to 0 when the extra is absent, which matches neither mode.
        fromWhere = getIntent().getIntExtra("TRANSMIT_FROMWHERE", 0);
        if (fromWhere == SOURCE_RECEIVER) {
            tvTitle.setText("收货信息");
            llUserInfo.setVisibility(View.VISIBLE);
            receiverInfo = getIntent().getParcelableExtra("TRANSMIT_ENTITY");
            // With no record from the caller, the name and phone come from the stored user
            // preferences and the region stays unselected.
            if (receiverInfo == null) {
                String realName = MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERREALNAME");
                if (!TextUtils.isEmpty(realName)) etRealName.setText(realName);

                String phone = MingToolSPHelper.getInstance("SP_NAME_USER").getString("SP_USERPHONE");
                if (!TextUtils.isEmpty(phone)) etPhone.setText(phone);
            } else {
                // Restores the earlier record, including the selected region beans, so save passes
                // without a new pick. The beans' ids also serve as the keys for the city and
                // county caches.
                TextViewUtils.setTextSafely(etRealName, receiverInfo.realName);
                TextViewUtils.setTextSafely(etPhone, receiverInfo.phone);
                TextViewUtils.setTextSafely(etAddressDetail, receiverInfo.addressDetail);
                selectedProvince = receiverInfo.province;
                TextViewUtils.setTextSafely(tvProvince, selectedProvince.getProvinceName());
                selectedCity = receiverInfo.city;
                TextViewUtils.setTextSafely(tvCity, selectedCity.getCityName());
                selectedCounty = receiverInfo.county;
                TextViewUtils.setTextSafely(tvCounty, selectedCounty.getCountyName());
            }
        } else if (fromWhere == SOURCE_DETAIL) {
            tvTitle.setText("完善地址");
            // The region rows are disabled so the picker cannot open. The region names arrive as
            // plain strings and the selected beans stay null, which save does not need in this
            // mode.
            llUserInfo.setVisibility(View.GONE);
            ViewUtils.setViewEnabledAndClickable(llProvince, false);
            ViewUtils.setViewEnabledAndClickable(llCity, false);
            ViewUtils.setViewEnabledAndClickable(llCounty, false);
            // Any of these extras may be absent, because start leaves out empty strings.
            String province = getIntent().getStringExtra("TRANSMIT_STRING");
            TextViewUtils.setTextSafely(tvProvince, province);
            String city = getIntent().getStringExtra("TRANSMIT_STRING2");
            TextViewUtils.setTextSafely(tvCity, city);
            String county = getIntent().getStringExtra("TRANSMIT_STRING3");
            TextViewUtils.setTextSafely(tvCounty, county);
            String addressDetail = getIntent().getStringExtra("TRANSMIT_STRING4");
            TextViewUtils.setTextSafely(etAddressDetail, addressDetail);
        }
        // Both free-text fields use the project's shared input filter; the phone field gets none.
        etRealName.setFilters(new InputFilter[]{InputFilterHelper.INPUT_FILTER});
        etAddressDetail.setFilters(new InputFilter[]{InputFilterHelper.INPUT_FILTER});
    }

    @OnClick({R.id.iv_back, R.id.tvSave, R.id.llProvince, R.id.llCity, R.id.llCounty})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvSave:
                save();
                break;
            case R.id.llProvince: {
                // A cached list opens the picker at once. Otherwise the list is loaded, and the
                // picker opens when the response arrives.
                if (provinces != null && provinces.size() > 0) {
                    showPicker(provinces, selectedProvince);
                } else {
                    loadProvinces();
                }
            }
            break;
            case R.id.llCity: {
                // City and county need their parent chosen first, because both the cache key and
                // the request use the parent's id.
                if (selectedProvince == null) {
                    ToastUtils.show("请先选择省份");
                    return;
                }
                List<ResponseCityEntity.DataBean> cities = cityCache.get(selectedProvince.getId());
                if (cities != null && cities.size() > 0) {
                    showPicker(cities, selectedCity);
                } else {
                    loadCities();
                }
            }
            break;
            case R.id.llCounty: {
                if (selectedCity == null) {
                    ToastUtils.show("请先选择城市");
                    return;
                }
                List<ResponseCountyEntity.DataBean> counties = countyCache.get(selectedCity.getId());
                if (counties != null && counties.size() > 0) {
                    showPicker(counties, selectedCounty);
                } else {
                    loadCounties();
                }
            }
            break;
            default:
                break;
        }
    }

    private void loadCounties() {
        // Captures the city id before the request, so the response is cached under the city it was
        // fetched for even if the user picks another city meanwhile.
        final int cityId = selectedCity.getId();
        HttpHelper.postWithTag(new RequestCountyEntity(selectedCity.getId()), TAG, new Callback() {
            @Override
            public void onSuccess(String json) {
                // Drops the response when the activity is no longer valid or tvSave reads as null,
                // so no picker or toast is shown for a closed screen.
                if (ActivityUtils.isActivityInvalid(EditAddressActivity.this) || ViewUtils.isNull(tvSave)) {
                    return;
                }
                ResponseCountyEntity entity = MingToolGsonHelper.toBean(json, ResponseCountyEntity.class);
                if (entity != null) {
                    // Each failure shows its own toast: a non-200 status, an empty data list, or
                    // JSON that will not parse.
                    if (entity.getStatusCode() == 200) {
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            List<ResponseCountyEntity.DataBean> counties = entity.getData();
                            countyCache.put(cityId, counties);
                            // The picker opens only if the selected city still matches; a stale
                            // response just fills the cache.
                            if (selectedCity != null && selectedCity.getId() == cityId) {
                                EditAddressActivity.this.showPicker(counties, selectedCounty);
                            }
                        } else {
                            ToastUtils.show(R.string.response_no_data);
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void loadCities() {
        // Same flow as loadCounties one level up: the list is cached under the captured province
        // id, and the picker opens only if that province is still selected.
        final int provinceId = selectedProvince.getId();
        HttpHelper.postWithTag(new RequestCityEntity(selectedProvince.getId()), TAG, new Callback() {
            @Override
            public void onSuccess(String json) {
                if (ActivityUtils.isActivityInvalid(EditAddressActivity.this) || ViewUtils.isNull(tvSave)) {
                    return;
                }
                ResponseCityEntity entity = MingToolGsonHelper.toBean(json, ResponseCityEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            List<ResponseCityEntity.DataBean> cities = entity.getData();
                            cityCache.put(provinceId, cities);
                            if (selectedProvince != null && selectedProvince.getId() == provinceId) {
                                EditAddressActivity.this.showPicker(cities, selectedCity);
                            }
                        } else {
                            ToastUtils.show(R.string.response_no_data);
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void loadProvinces() {
        // Provinces need no parent id, so the request names only the method. The result replaces
        // the provinces field and opens the picker with no check that the selection still matches.
        HttpHelper.postWithTag(new RequestOnlyMethodEntity("Province"), TAG, new Callback() {
            @Override
            public void onSuccess(String json) {
                if (ActivityUtils.isActivityInvalid(EditAddressActivity.this) || ViewUtils.isNull(tvSave)) {
                    return;
                }
                ResponseProvinceEntity entity = MingToolGsonHelper.toBean(json, ResponseProvinceEntity.class);
                if (entity != null) {
                    if (entity.getStatusCode() == 200) {
                        if (entity.getData() != null && entity.getData().size() > 0) {
                            provinces = entity.getData();
                            EditAddressActivity.this.showPicker(provinces, selectedProvince);
                        } else {
                            ToastUtils.show(R.string.response_no_data);
                        }
                    } else {
                        ToastUtils.show(R.string.response_300_error);
                    }
                } else {
                    ToastUtils.show(R.string.response_parse_error);
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * One picker serves all three levels, with the current selection passed as the default option.
     * onPick works out which level changed from the class of the bean it receives.
     */
    private void showPicker(List pickList, Object defaultOption) {
        new PickerDialog(this).setData(pickList, defaultOption)
                .setOnPickListener(new PickerDialog.OnPickListener() {
                    @Override
                    public void onPick(Object option) {
                        if (option == null) {
                            return;
                        }
                        if (option instanceof ResponseProvinceEntity.DataBean) {
                            ResponseProvinceEntity.DataBean province = (ResponseProvinceEntity.DataBean) option;
                            // Picking the same province again returns early, which keeps the city
                            // and county already chosen.
                            if (selectedProvince != null && selectedProvince.getId() == province.getId()) {
                                return;
                            }
                            selectedProvince = province;
                            TextViewUtils.setTextSafely(tvProvince, selectedProvince.getProvinceName());
                            // A different province invalidates the lower levels. Clearing them
                            // makes save ask for a new city and county, and makes the next city
                            // click look up the new province id.
                            selectedCity = null;
                            TextViewUtils.setTextSafely(tvCity, "请选择城市");
                            selectedCounty = null;
                            TextViewUtils.setTextSafely(tvCounty, "请选择区县");
                        } else if (option instanceof ResponseCityEntity.DataBean) {
                            ResponseCityEntity.DataBean city = (ResponseCityEntity.DataBean) option;
                            // Same rule one level down: a new city clears only the county.
                            if (selectedCity != null && selectedCity.getId() == city.getId()) {
                                return;
                            }
                            selectedCity = city;
                            TextViewUtils.setTextSafely(tvCity, selectedCity.getCityName());
                            selectedCounty = null;
                            TextViewUtils.setTextSafely(tvCounty, "请选择区县");
                        } else if (option instanceof ResponseCountyEntity.DataBean) {
                            ResponseCountyEntity.DataBean county = (ResponseCountyEntity.DataBean) option;
                            if (selectedCounty != null && selectedCounty.getId() == county.getId()) {
                                return;
                            }
                            selectedCounty = county;
                            TextViewUtils.setTextSafely(tvCounty, selectedCounty.getCountyName());
                        }
                    }
                }).build().show();
    }


    /**
     * Validates in on-screen order and stops at the first failure with a toast, so each tap shows
     * at most one message. The detail checks run in both modes.
     */
    private void save() {
        String addressDetail = etAddressDetail.getText().toString().trim();
        if (TextUtils.isEmpty(addressDetail)) {
            ToastUtils.show("请输入详细地址");
            return;
        }
        // Counts the chars of the trimmed text, so 200 passes and 201 fails; the name limit below
        // is 30.
        if (addressDetail.length() > 200) {
            ToastUtils.show("详细地址不得超过200个字符");
            return;
        }
        if (fromWhere == SOURCE_RECEIVER) {
            String realName = etRealName.getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                ToastUtils.show("请输入真实姓名");
                return;
            }
            if (realName.length() > 30) {
                ToastUtils.show("真实姓名不得超过30个字符");
                return;
            }
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("请输入手机号");
                return;
            }
            // An empty phone number is caught first with its own message; after that, the regex
            // helper checks the format.
            if (!MingToolRegexHelper.isMobileNO(phone)) {
                ToastUtils.show("手机号格式不正确");
                return;
            }
            if (selectedProvince == null) {
                ToastUtils.show("请选择省份");
                return;
            }
            if (selectedCity == null) {
                ToastUtils.show("请选择城市");
                return;
            }
            if (selectedCounty == null) {
                ToastUtils.show("请选择区县");
                return;
            }
            // Receiver mode makes no server call; the record goes back to the caller only through
            // the result intent.
            Intent intent = new Intent();
            intent.putExtra("TRANSMIT_ENTITY", new ReciverInfo(realName, phone, selectedProvince, selectedCity, selectedCounty, addressDetail));
            setResult(RESULT_CODE_OK, intent);
            finish();
        } else if (fromWhere == SOURCE_DETAIL) {
            // Detail mode posts the change under the stored user id and sets a result only after a
            // 200 status, so a rejected change returns nothing to the caller.
            int id = MingToolSPHelper.getInstance("SP_NAME_USER").getInt("SP_USERID");
            RequestModifyUserInfoEntity entity = new RequestModifyUserInfoEntity(id);
            entity.setStudentAddress(addressDetail);
            HttpHelper.postWithTag(entity, TAG, new Callback() {
                @Override
                public void onStart() {
                    // Save stays disabled while the request is in flight, which blocks repeated
                    // submissions; onFinish enables it again.
                    ViewUtils.setViewEnabledAndClickable(tvSave, false);
                }

                @Override
                public void onSuccess(String json) {
                    if (ActivityUtils.isActivityInvalid(EditAddressActivity.this) || ViewUtils.isNull(tvSave)) {
                        return;
                    }
                    ResponseCodeAndMsgEntity entity = MingToolGsonHelper.toBean(json, ResponseCodeAndMsgEntity.class);
                    if (entity != null) {
                        if (entity.getStatusCode() == 200) {
                            Intent intent = new Intent();
                            intent.putExtra("TRANSMIT_STRING", addressDetail);
                            setResult(RESULT_CODE_OK, intent);
                            finish();
                        } else {
                            // A non-200 status shows the server's own message, while a body that
                            // will not parse shows a generic failure toast.
                            ToastUtils.show(entity.getMessage());
                        }
                    } else {
                        ToastUtils.show("操作失败");
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    ToastUtils.show(e.getMessage());
                }

                @Override
                public void onFinish() {
                    ViewUtils.setViewEnabledAndClickable(tvSave, true);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests sent under TAG, including region loads and the save, before the
        // activity is torn down.
        HttpHelper.cancel(TAG);
        super.onDestroy();
    }

    /**
     * Launches the activity with region names and the current detail as strings. Empty values are
     * left out rather than sent as empty extras, so initData reads them back as absent.
     */
    public static void start(Activity activity, int fromWhere, String provinceName, String cityName, String countyName, String addressDetail) {
        Intent intent = new Intent(activity, EditAddressActivity.class);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        if (!TextUtils.isEmpty(provinceName))
            intent.putExtra("TRANSMIT_STRING", provinceName);
        if (!TextUtils.isEmpty(cityName))
            intent.putExtra("TRANSMIT_STRING2", cityName);
        if (!TextUtils.isEmpty(countyName))
            intent.putExtra("TRANSMIT_STRING3", countyName);
        if (!TextUtils.isEmpty(addressDetail))
            intent.putExtra("TRANSMIT_STRING4", addressDetail);
        activity.startActivityForResult(intent, REQUEST_CODE_ADDRESS);
    }


    /**
     * The record is read only when fromWhere is SOURCE_RECEIVER. When it is null, initData takes
     * the name and phone from the stored preferences instead.
     */
    public static void start(Activity activity, int fromWhere, ReciverInfo reciverInfo) {
        Intent intent = new Intent(activity, EditAddressActivity.class);
        intent.putExtra("TRANSMIT_FROMWHERE", fromWhere);
        if(reciverInfo!=null)intent.putExtra("TRANSMIT_ENTITY", reciverInfo);
        activity.startActivityForResult(intent, REQUEST_CODE_ADDRESS);
    }
}
