/*
 * Shares one state between the search dialog and the discovery receiver: discoveredDevices and
 * blueAdapter grow together, so row i of the list always stands for discoveredDevices.get(i).
 * showAndStartSearch builds the dialog on first use, registers the receiver once, empties both
 * lists and restarts discovery. A tapped row stops discovery, closes the dialog and hands that
 * device to chose. ondestroy undoes each step that was taken, so a later search starts from a
 * fresh registration.
 */
package com.ralvano.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvano.app.R;
import com.ralvano.app.activity.etc.EtcActivitingConnect;
import com.ralvano.app.bean.BluetoothDeviceContext;
import com.ralvano.app.etcMechine.EtcMechineApi;
import com.ralvano.app.mechine.MechineApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Device search for the card readers and ETC boxes: a list dialog fed by the adapter's discovery.
 * The device the user taps goes to the listener that is set, as a BluetoothDeviceContext with
 * isSupportBle telling whether it speaks Bluetooth LE. ondestroy ends the search; a later
 * showAndStartSearch starts a new one.
 */
public class BluetoothUtils {

    private Activity activity;
    /**
     * getDefaultAdapter gives null on hardware without Bluetooth, which is why showAndStartSearch
     * and ondestroy test for null before using it.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Any number of these three listeners may be set at once; chose calls each one that is
     * non-null.
     */
    private MechineApi.ViewListener viewListener;
    private EtcMechineApi.EtcRechargeListener etcRechargeListener;
    private EtcActivitingConnect.EtcActivationListener etcActivationListener;

    private Dialog blueSearchDialog;
    private ArrayAdapter<String> blueAdapter;
    /**
     * Same order as the rows of blueAdapter, so the position of a tapped row indexes straight into
     * this list.
     */
    private List<BluetoothDeviceContext> discoveredDevices = new ArrayList<BluetoothDeviceContext>();
    /**
     * Lets repeated searches register discoveryReciever only once, and lets ondestroy unregister
     * it only when it is registered.
     */
    private boolean registered = false;

    /**
     * Registered without a handler, so onReceive runs on the main thread, where adding to the list
     * adapter is allowed.
     */
    private final BroadcastReceiver discoveryReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices without a name are left out, as the boxes always announce one.
                if (device == null || device.getName() == null) {
                    return;
                }
                // Discovery can report one device several times; a device whose address is already
                // listed is dropped, so it gets no second row.
                for (BluetoothDeviceContext known : discoveredDevices) {
                    if (known.address.equals(device.getAddress())) {
                        return;
                    }
                }
                BluetoothDeviceContext btContext = new BluetoothDeviceContext(device.getName(), device.getAddress());
                btContext.setBlueTooth(device);
                // Classic-only and unknown device types give false.
                btContext.isSupportBle = device.getType() == BluetoothDevice.DEVICE_TYPE_LE
                        || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL;
                discoveredDevices.add(btContext);
                blueAdapter.add(btContext.name + "\n" + btContext.address);
            }
        }
    };

    public BluetoothUtils(Activity activity) {
        this.activity = activity;
    }

    public void setViewListener(MechineApi.ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public void setEtcRechargeListener(EtcMechineApi.EtcRechargeListener etcRechargeListener) {
        this.etcRechargeListener = etcRechargeListener;
    }

    public void setEtcActivationListener(EtcActivitingConnect.EtcActivationListener etcActivationListener) {
        this.etcActivationListener = etcActivationListener;
    }

    private void createSearchBlueDialog() {
        blueSearchDialog = new Dialog(activity, R.style.processDialog);
        View blueSearchView = activity.getLayoutInflater().inflate(R.layout.layout_blue_search_dialog, null);
        ListView lv_blues = (ListView) blueSearchView.findViewById(R.id.lv_blue);
        TextView tv_close_dialog = (TextView) blueSearchView.findViewById(R.id.tv_ok);
        // blueAdapter only exists once this method has run, and showAndStartSearch calls it before
        // registering the receiver that adds rows to it.
        blueAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        lv_blues.setAdapter(blueAdapter);
        lv_blues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Discovery is stopped before the listeners get the device, so the scan does not
                // keep running after a choice.
                bluetoothAdapter.cancelDiscovery();
                blueSearchDialog.dismiss();
                chose(discoveredDevices.get(position));
            }
        });
        tv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blueSearchDialog.dismiss();
                bluetoothAdapter.cancelDiscovery();
            }
        });
        blueSearchDialog.setContentView(blueSearchView);
        Window window = blueSearchDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width comes from the screen width in Configure less 30 pixels, for example 1080 gives
        // 1050. It is read only when the dialog is first built, so Configure.screenWidth must be
        // set by then.
        lp.width = Configure.screenWidth - 30;
        lp.y = 50;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_in_and_out);
    }

    /**
     * Calls each listener that is set, in the order view, ETC recharge, ETC activation, and passes
     * the same device object to each.
     */
    private void chose(BluetoothDeviceContext device) {
        if (viewListener != null) {
            viewListener.dealmenchine(device);
        }
        if (etcRechargeListener != null) {
            etcRechargeListener.dealmenchine(device);
        }
        if (etcActivationListener != null) {
            etcActivationListener.dealmenchine(device);
        }
    }

    /** Opens the list and starts discovery; asks for Bluetooth to be switched on when it is off. */
    public void showAndStartSearch() {
        // With no adapter, or with Bluetooth off, only the toast appears: no dialog opens and no
        // discovery starts.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            DialogToast.showToastShort("请开启蓝牙搜索!");
            return;
        }
        if (blueSearchDialog == null) {
            createSearchBlueDialog();
        }
        if (!registered) {
            activity.registerReceiver(discoveryReciever, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            registered = true;
        }
        // Results from an earlier search are dropped before the dialog shows, so both lists start
        // empty and stay aligned.
        discoveredDevices.clear();
        blueAdapter.clear();
        blueSearchDialog.show();
        // A scan that is already running is cancelled first, so startDiscovery begins a fresh one.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Can be called whether or not a search ever ran, because each step checks its own state
     * first. Afterwards registered is false, so the next search registers the receiver again.
     */
    public void ondestroy() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (registered) {
            activity.unregisterReceiver(discoveryReciever);
            registered = false;
        }
        if (blueSearchDialog != null && blueSearchDialog.isShowing()) {
            blueSearchDialog.dismiss();
        }
    }
}
