/*
 * A side-menu fragment that builds the menu view, routes taps to other screens, and runs two
 * longer flows: a firmware update check and vehicle unbinding. onCreateView reads the vehicle
 * address and member id from the "loginInfo" preferences, then tries to re-bond the vehicle if it
 * is already connected. The update check goes from the storage permission check to a confirm
 * dialog and then a BLE scan of up to 10 seconds. The matching advertisement fills mode, flag,
 * code and alternateCode, from which buildChecksumParams picks the CHECKSUM sent to the server.
 * Unbinding takes two confirm dialogs and a POST; on success it removes the bond, opens the login
 * screen and blanks many stored keys. The scanning flag is shared by startLeScan, the scan
 * callback and StopScanTask on the Timer thread.
 */
package com.calritra.myapplication2.buletooth.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.calritra.myapplication2.R;
import com.calritra.myapplication2.buletooth.app.MyApp;
import com.calritra.myapplication2.buletooth.utils.ApiUrls;
import com.calritra.myapplication2.buletooth.utils.BluetoothBondUtils;
import com.calritra.myapplication2.buletooth.utils.PreferenceUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MenuLeftFragment extends Fragment implements View.OnClickListener{
    /**
     * Each view is looked up in onCreateView, and every clickable one except the privacy text uses
     * this fragment as its listener, so onClick tells them apart by view id.
     */
    private RelativeLayout settingLayout,contactusLayout,helpLayout,faultRecordLayout,failureReportingLayout,
            changeBackgroundLayout,contactLayout,carSettingLayout,ringtoneLayout,checkUpdatesLayout;
    private Button removeBindingButton;
    private TextView userText,versionText;
    /**
     * Read from the "loginInfo" preferences in onCreateView and sent as MEMBER_ID by
     * requestUnbindVehicle.
     */
    private String memberId;
    TextView privacyText;
    /**
     * Both are set to the same stored VEHICLE_ID string. vehicleId is used for the
     * address-validity check and the bonded-device comparisons, and address is compared with
     * scanned devices.
     */
    String vehicleId,address;

    //扫描
    boolean scanning = false;
    //升级
    Timer timer;
    boolean ready = false;
    /**
     * These hold raw scan-record bytes widened to int with sign extension. A byte 0xC3 becomes -61
     * in flag, which is why buildChecksumParams casts before comparing.
     */
    int code,mode,flag,alternateCode;
    //扫描回调
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback(){
        // Each advertisement is dropped unless the stored id is a well-formed Bluetooth address
        // and the device's address equals it exactly.
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (!BluetoothAdapter.checkBluetoothAddress(vehicleId)) {
                return;
            }
            if (!(device !=null&& device.getAddress().equals(address))) {
                return;
            }

            // Fixed offsets 6 to 9 of the raw advertisement are read, so the record must be at
            // least 10 bytes long or this throws ArrayIndexOutOfBoundsException.
            mode = scanRecord[6];
            flag = scanRecord[7];
            code = scanRecord[8];
            alternateCode = scanRecord[9];
            // Clearing the flag before the request lets a later startLeScan begin a new scan.
            scanning = false;
            // The request body comes from the fields just set, through buildChecksumParams, so
            // they must be assigned before this call.
            postCheckSumRequest(code+"");
            MyApp.getBluetoothAdapter().stopLeScan(leScanCallback);
        }
    };
    //停止扫描
    class StopScanTask extends TimerTask {
        @Override
        public void run() {
            MyApp.getBluetoothAdapter().stopLeScan(leScanCallback);
            scanning = false;
        }
    }

    //升级消息处理
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Picks the CHECKSUM value from the scanned fields. If the flag byte is 0xC3, alternateCode is
     * looked up; otherwise code is. A mode of 9 overrides both and returns the case-1 value. For
     * example, mode 3, flag 0 and code 12 gives "T919". Flag 0xC3 with alternateCode 67 gives
     * "W194", the same value as case 42. A value outside the listed cases returns the params with
     * no CHECKSUM at all.
     */
    private RequestParams buildChecksumParams() {
        RequestParams checksum = new RequestParams();
        int check;
        // Both sides are cast to byte so the sign-extended -61 stored in flag still matches 0xC3.
        // The cast turns each into -61 and the comparison holds.
        if ((byte)flag == (byte)0xC3) {
            check = alternateCode;
        } else {
            check = code;
        }
        // The mode check runs before the switch, so with mode 9 the code and alternateCode bytes
        // are ignored.
        if (mode == 9) {
            checksum.put("CHECKSUM", "987654321");
            return checksum;
        }
        // Only 1 to 50 and 67 are mapped. Any other value, including 0 or a negative byte, adds
        // nothing.
        switch (check) {
            case 1:
                checksum.put("CHECKSUM", "987654321");
                break;
            case 2:
                checksum.put("CHECKSUM", "T880");
                break;
            case 3:
                checksum.put("CHECKSUM", "T881");
                break;
            case 4:
                checksum.put("CHECKSUM", "T882");
                break;
            case 5:
                checksum.put("CHECKSUM", "T883");
                break;
            case 6:
                checksum.put("CHECKSUM", "T884");
                break;
            case 7:
                checksum.put("CHECKSUM", "T885");
                break;
            case 8:
                checksum.put("CHECKSUM", "T886");
                break;
            case 9:
                checksum.put("CHECKSUM", "T887");
                break;
            case 10:
                checksum.put("CHECKSUM", "T888");
                break;
            case 11:
                checksum.put("CHECKSUM", "T918");
                break;
            case 12:
                checksum.put("CHECKSUM", "T919");
                break;
            case 13:
                checksum.put("CHECKSUM", "T920");
                break;
            case 14:
                checksum.put("CHECKSUM", "T921");
                break;
            case 15:
                checksum.put("CHECKSUM", "T922");
                break;
            case 16:
                checksum.put("CHECKSUM", "T923");
                break;
            case 17:
                checksum.put("CHECKSUM", "T924");
                break;
            case 18:
                checksum.put("CHECKSUM", "T925");
                break;
            case 19:
                checksum.put("CHECKSUM", "T926");
                break;
            case 20:
                checksum.put("CHECKSUM", "T927");
                break;
            case 21:
                checksum.put("CHECKSUM", "T928");
                break;
            case 22:
                checksum.put("CHECKSUM", "T929");
                break;
            case 23:
                checksum.put("CHECKSUM", "T930");
                break;
            case 24:
                checksum.put("CHECKSUM", "T931");
                break;
            case 25:
                checksum.put("CHECKSUM", "T932");
                break;
            case 26:
                checksum.put("CHECKSUM", "T933");
                break;
            case 27:
                checksum.put("CHECKSUM", "T934");
                break;
            case 28:
                checksum.put("CHECKSUM", "T935");
                break;
            case 29:
                checksum.put("CHECKSUM", "T936");
                break;
            case 30:
                checksum.put("CHECKSUM", "T937");
                break;
            case 31:
                checksum.put("CHECKSUM", "W183");
                break;
            case 32:
                checksum.put("CHECKSUM", "W184");
                break;
            case 33:
                checksum.put("CHECKSUM", "W185");
                break;
            case 34:
                checksum.put("CHECKSUM", "W186");
                break;
            case 35:
                checksum.put("CHECKSUM", "W187");
                break;
            case 36:
                checksum.put("CHECKSUM", "W188");
                break;
            case 37:
                checksum.put("CHECKSUM", "W189");
                break;
            case 38:
                checksum.put("CHECKSUM", "W190");
                break;
            case 39:
                checksum.put("CHECKSUM", "W191");
                break;
            case 40:
                checksum.put("CHECKSUM", "W192");
                break;
            case 41:
                checksum.put("CHECKSUM", "W193");
                break;
            case 42:
                checksum.put("CHECKSUM", "W194");
                break;
            case 43:
                checksum.put("CHECKSUM", "W195");
                break;
            case 44:
                checksum.put("CHECKSUM", "W196");
                break;
            case 45:
                checksum.put("CHECKSUM", "W197");
                break;
            case 46:
                checksum.put("CHECKSUM", "W198");
                break;
            case 47:
                checksum.put("CHECKSUM", "W199");
                break;
            case 48:
                checksum.put("CHECKSUM", "W200");
                break;
            case 49:
                checksum.put("CHECKSUM", "W201");
                break;
            case 50:
                checksum.put("CHECKSUM", "W202");
                break;
            case 67:
                checksum.put("CHECKSUM", "W194");
                break;
        }
        return checksum;
    }

    //查询固件版本
    private void postCheckSumRequest(final String checksum) {
        // The POST body is rebuilt from the current scan fields. Only a parsed response whose
        // RESULT is "Y" goes on to the handler.
        new AsyncHttpClient().post(ApiUrls.CHECKSUM_URL, buildChecksumParams(),  new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A failure is only logged; the user gets no message and nothing is retried.
                Log.d("markTest", "onFailure>responsecode>>" + statusCode + ">" + responseString);
            }

            @Override
            public void onSuccess(String content) {
                try {
                    Log.d("markTest", "onSuccess>" + content);
                    JSONObject jsonObject = new JSONObject(content);

                    // getString throws JSONException when RESULT is missing, and the catch below
                    // handles that along with malformed JSON. Any value other than "Y" is silently
                    // ignored.
                    if (jsonObject.getString("RESULT").equals("Y")) {
                        Message message = Message.obtain();
                        message.what = 0x369;
                        message.obj = content;
                        handler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Both values come from the "loginInfo" preferences read in onCreateView, so this must not run
     * before it.
     */
    private RequestParams buildMemberVehicleParams() {
        RequestParams memberVehicleParams = new RequestParams();
        memberVehicleParams.put("MEMBER_ID", memberId);
        memberVehicleParams.put("VEHICLE_ID", vehicleId);
        return memberVehicleParams;
    }

    //检查已配对设备中连接着的车辆设备
    final void reconnectBondedDevice() {

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        Set<BluetoothDevice> bondedDevices;
        bondedDevices = adapter.getBondedDevices();
        for (final BluetoothDevice device : bondedDevices) {
            //检查设备连接状态
            boolean isConnected = false;
            try {
                // isConnected is not part of the public BluetoothDevice API, so it is reached by
                // reflection. If lookup or invocation fails, the device is treated as not
                // connected.
                Method isConnectedMethod = device.getClass().getMethod("isConnected");
                isConnected = (boolean) isConnectedMethod.invoke(device);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (isConnected) {
                Log.d("markTest", "device2=" + device.getAddress());
                // The comparison is exact and case-sensitive, and getAddress returns upper-case
                // hex, so the stored id must use the same form to match.
                if (vehicleId.equals(device.getAddress())) {
                    BluetoothDevice remoteDevice = MyApp.getBluetoothAdapter().getRemoteDevice(device.getAddress());
                    try {
                        // Errors from the bonding call are caught and printed, so the loop goes on
                        // to the remaining devices.
                        BluetoothBondUtils.createBond(remoteDevice.getClass(), remoteDevice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("ContentValues", device.getAddress() + ">" + "扫描到了蓝牙产品 " + device.getClass().getResource(device.getAddress()));

                }
            }
            Log.d("markTest", "device1=" + device.getName());
        }
    }

    /**
     * Returns null if the package lookup throws. The only caller here reads versionName from the
     * result.
     */
    private static PackageInfo getAppPackageInfo(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context
                    .getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Posts MEMBER_ID and VEHICLE_ID to the unbind endpoint. On RESULT "Y" it shows the success
     * toast, removes the pairing with the vehicle, opens LoginActivity and blanks the stored keys.
     * On any other RESULT it shows the server's RESULTINFO text.
     */
    final void requestUnbindVehicle() {
        new AsyncHttpClient().post(ApiUrls.UNBIND_URL, buildMemberVehicleParams(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getString("RESULT").equals("Y")) {
                        Toast.makeText(getActivity(), "解绑成功", Toast.LENGTH_SHORT).show();
                        //解绑成功，清除蓝牙配对关系，
                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        // With no adapter the callback returns here, after the toast but before
                        // the login screen opens and before any stored keys are blanked.
                        if (adapter == null) {
                            return;
                        }
                        Set<BluetoothDevice> bondedDevices;
                        bondedDevices = adapter.getBondedDevices();
                        for (final BluetoothDevice device : bondedDevices) {
                            // Only the paired device whose address equals the unbound vehicle id
                            // has its bond removed; other pairings are kept.
                            if(device.getAddress().equals(vehicleId)){
                                try {
                                    BluetoothBondUtils.removeBond(device.getClass(), device);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        //退出到登录界面，清空保存的数据

                        Intent reloginIntent = new Intent(getActivity(), LoginActivity.class);
                        // The extra is read by LoginActivity; its handling lies outside this
                        // fragment.
                        reloginIntent.putExtra("phone_and_pwd",true);
                        startActivity(reloginIntent);
                        // Keys are overwritten with empty strings rather than removed, so readers
                        // get "" instead of their own defaults. The login activity has already
                        // been started by the time these writes run.
                        PreferenceUtils.getInstance().putString("VEHICLE_ID", "");
                        PreferenceUtils.getInstance().putString("type", "");
                        PreferenceUtils.getInstance().putString("time", "");
                        PreferenceUtils.getInstance().putString("value", "");
                        PreferenceUtils.getInstance().putString("user_state", "");
                        PreferenceUtils.getInstance().putString("version", "");
                        PreferenceUtils.getInstance().putString("code", "");
                        PreferenceUtils.getInstance().putString("phone1", "");
                        PreferenceUtils.getInstance().putString("phone2", "");
                        PreferenceUtils.getInstance().putString("phone3", "");
                        PreferenceUtils.getInstance().putString("car_id", "");
                        PreferenceUtils.getInstance().putString("wish", "");
                        PreferenceUtils.getInstance().putString("vinCode", "");
                        PreferenceUtils.getInstance().putString("engineNumber", "");
                        PreferenceUtils.getInstance().putString("brand", "");
                        PreferenceUtils.getInstance().putString("mold", "");
                        PreferenceUtils.getInstance().putString("buyCarTime", "");
                        PreferenceUtils.getInstance().putString("linkman", "");
                        PreferenceUtils.getInstance().putString("phone", "");
                        PreferenceUtils.getInstance().putString("shopName", "");
                        PreferenceUtils.getInstance().putString("activityindex", "");
                        PreferenceUtils.getInstance().putString("headImg", "");
                        PreferenceUtils.getInstance().putString("voltage","");
                        PreferenceUtils.getInstance().putString("107_timer", "");
                        PreferenceUtils.getInstance().putString("108_timer", "");
                        PreferenceUtils.getInstance().putString("109_timer", "");
                        PreferenceUtils.getInstance().putString("110_timer", "");
                        PreferenceUtils.getInstance().putString("111_timer", "");
                        PreferenceUtils.getInstance().putString("112_timer", "");
                        PreferenceUtils.getInstance().putString("113_timer", "");
                        PreferenceUtils.getInstance().putString("114_timer", "");
                        PreferenceUtils.getInstance().putString("116_timer", "");
                        PreferenceUtils.getInstance().putString("115_timer", "");
                        PreferenceUtils.getInstance().putString("117_timer", "");
                        PreferenceUtils.getInstance().putString("118_timer", "");
                        PreferenceUtils.getInstance().putString("119_timer", "");



                    } else {
                        // A missing RESULTINFO key throws JSONException, which is caught below, so
                        // no toast appears in that case.
                        Toast.makeText(getActivity(), jsonObject.getString("RESULTINFO"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Request code 1 is used for any missing storage permission. When write access is still
     * missing, no dialog is shown on that tap and only the permission request is made.
     */
    private void checkStoragePermission() {
        List<String> permissionList = new ArrayList<>();
        // Missing permissions are requested. Whether the upgrade dialog appears depends on the
        // write permission alone.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("温馨提示");
            builder.setMessage("升级要求断开连接重新扫描设备，是否升级？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming starts the BLE scan; the match and the checksum request then
                    // happen in the scan callback.
                    startLeScan();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
        if (!permissionList.isEmpty()) {
            requestPermissions(permissionList.toArray(new String[0]), 1);
        }
    }

    /**
     * Starts one BLE scan at a time: a call made while scanning is true returns at once. The Timer
     * is created on first use and reused, and every call schedules a fresh StopScanTask 10000 ms
     * out. The scan itself is started on a new thread.
     */
    final void startLeScan() {
        if (scanning) return;
        scanning = true;
        if (timer == null) timer = new Timer();
        // The stop task is not cancelled when the callback finds a match first, so it still fires
        // 10 seconds after the start.
        timer.schedule(new StopScanTask(), 10000);
        new Thread() {
            @Override
            public void run() {
                MyApp.getBluetoothAdapter().startLeScan(leScanCallback);
            }
        }.start();
    }
    //解绑确认
    void showUnbindDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        builder.setMessage("此车与该车所有用户的绑定关系将被解除，请再次确认。");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestUnbindVehicle();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.setting:
                intent=new Intent(getActivity(),SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.contactus:
                intent=new Intent(getActivity(),ContactUsActivity.class);
                startActivity(intent);
                break;
            case R.id.help:
                intent=new Intent(getActivity(),InstructionsActivity.class);
                startActivity(intent);
                break;
            case R.id.fault_record:
                intent=new Intent(getActivity(),FaultRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.failure_reporting:
                intent=new Intent(getActivity(),FailureReportingActivity.class);
                startActivity(intent);
                break;
            case R.id.changebackground:
                intent=new Intent(getActivity(),ChangeBackgroundActivity.class);
                startActivity(intent);
                break;
            case R.id.contactrelative:
                intent=new Intent(getActivity(),ContactsActivity.class);
                startActivity(intent);
                break;
            case R.id.relativecarset:
                intent=new Intent(getActivity(),CarSettingModifyActivity.class);
                startActivity(intent);
                break;
            case R.id.Ringingtone_relative:
                intent=new Intent(getActivity(),VoiceSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.check_for_updates:
                checkStoragePermission();

                break;
            case R.id.removebinding:
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                builder.setTitle("温馨提示");
                builder.setMessage("此操作将清除此车与该车所有用户的绑定关系，请谨慎操作！建议您先在用车人列表界面将该车权限转让给其他用车人。");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showUnbindDialog();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        super.onCreateView(inflater,container,savedInstanceState);
        View view=inflater.inflate(R.layout.activity_information,null);
//        取车辆序列号和用户ID
        SharedPreferences sp = getActivity().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        vehicleId = sp.getString("VEHICLE_ID", "");
        // The scan callback matches against address while other checks use vehicleId; setting both
        // here keeps them equal.
        address = vehicleId;
        memberId = sp.getString("memberId", "");
        reconnectBondedDevice();

        settingLayout=(RelativeLayout)view.findViewById(R.id.setting);
        contactusLayout=(RelativeLayout) view.findViewById(R.id.contactus);
        helpLayout=(RelativeLayout)view.findViewById(R.id.help);
        userText=(TextView)view.findViewById(R.id.user);
        faultRecordLayout=(RelativeLayout) view.findViewById(R.id.fault_record);
        failureReportingLayout=(RelativeLayout)view.findViewById(R.id.failure_reporting);
        changeBackgroundLayout=(RelativeLayout)view.findViewById(R.id.changebackground);
        contactLayout=(RelativeLayout)view.findViewById(R.id.contactrelative);
        removeBindingButton=(Button) view.findViewById(R.id.removebinding);
        carSettingLayout=(RelativeLayout) view.findViewById(R.id.relativecarset);
        ringtoneLayout=(RelativeLayout)view.findViewById(R.id.Ringingtone_relative);
        checkUpdatesLayout=(RelativeLayout)view.findViewById(R.id.check_for_updates);
        versionText=(TextView)view.findViewById(R.id.version);
        // The version label reads versionName from the PackageInfo returned by getAppPackageInfo,
        // which returns null if the lookup fails.
        versionText.setText("V "+getAppPackageInfo(getActivity()).versionName);
        privacyText=(TextView)view.findViewById(R.id.Privacy);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });
        carSettingLayout.setOnClickListener(this);
        removeBindingButton.setOnClickListener(this);
        changeBackgroundLayout.setOnClickListener(this);
        failureReportingLayout.setOnClickListener(this);
        faultRecordLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        contactusLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        ringtoneLayout.setOnClickListener(this);
        checkUpdatesLayout.setOnClickListener(this);

        // The phone number is read from the "activityindex" key of PreferenceUtils, not from the
        // "loginInfo" preferences used above.
        String phone = PreferenceUtils.getInstance().getString("activityindex", "");
        System.out.println("手机号"+phone);
        String maskedPhone = "";
        // Characters at indexes 3 to 6 are replaced with stars and the rest are kept. For example,
        // "12345678901" becomes "123****8901". Input shorter than 4 characters is shown unchanged,
        // and "12345" becomes "123**".
        for(int i=0;i<phone.length();i++){
            if(i>=3&&i<=6){
                maskedPhone = maskedPhone+"*";
            }else{
                maskedPhone = maskedPhone+phone.charAt(i);
            }
        }
        userText.setText(maskedPhone);

        return view;
    }
}
