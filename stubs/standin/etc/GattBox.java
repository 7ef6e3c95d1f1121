// Stand-in for the box's Bluetooth LE side under Robolectric: it puts a BoxDevice behind Robolectric's
// Bluetooth shadows. The box advertises (its device is handed to every running LE scan), answers a
// GATT connection with the Jx service (0000FF16: write FEC5, notify FEC6 with its 2902 descriptor),
// passes each characteristic write to the BoxDevice after the write receipt, and delivers the box's
// replies as characteristic-changed notifications; a Bluetooth discovery the phone starts finds it.
// install() also binds the SDK's BluetoothLeService for bindService and turns Bluetooth on.
package standin.etc;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.privevia.btlib.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Only install() creates a GattBox, and it must run before the SDK binds its service or starts a
 * scan. The volatile connected flag is set by the wrapped GATT callback on each state change and
 * read by the advertiser thread, which stops offering the device to scans while it is true. stop()
 * ends that thread within one 50 ms sleep.
 */
public class GattBox {
    public static final UUID SERVICE = UUID.fromString("0000FF16-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000FEC5-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000FEC6-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Application app;
    private final BoxDevice box;
    private final BluetoothDevice device;
    private final BluetoothAdapter adapter;
    private volatile boolean connected;
    private volatile boolean running = true;

    private GattBox(Application app, BoxDevice box) {
        this.app = app;
        this.box = box;
        // the adapter the SDK's service scans with
        this.adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.device = adapter.getRemoteDevice(box.getAddress());
    }

    /**
     * Puts the box in range of the phone: Bluetooth on with LE, the SDK's BluetoothLeService bindable,
     * the box advertising until stop().
     */
    public static GattBox install(Application app, BoxDevice box) {
        final GattBox gattBox = new GattBox(app, box);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(gattBox.adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(new Intent()));
        ShadowBluetoothDevice shadowDevice = shadowOf(gattBox.device);
        shadowDevice.setName(box.getName());
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                gattBox.accept(gatt);
            }
        });
        Thread advertiser = new Thread(new Runnable() {
            @Override
            public void run() {
                gattBox.advertise();
            }
        }, "box-advertiser");
        advertiser.setDaemon(true);
        advertiser.start();
        return gattBox;
    }

    public void stop() {
        running = false;
    }

    private void advertise() {
        boolean found = false;
        while (running) {
            if (!connected) {
                for (BluetoothAdapter.LeScanCallback callback : scanCallbacks()) {
                    // Each report carries a fixed RSSI of -50 and an empty scan record, so unlike
                    // a real advertiser the phone gets no advertisement data and sees the name
                    // only through the shadow device.
                    callback.onLeScan(device, -50, new byte[0]);
                }
            }
            // a discovery the phone runs finds the box once
            if (found != adapter.isDiscovering()) {
                found = !found;
                if (found) {
                    // Android's real ACTION_FOUND broadcasts always carry EXTRA_CLASS as well, but
                    // this one carries only EXTRA_DEVICE.
                    final Intent intent = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            app.sendBroadcast(intent);
                        }
                    });
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private ArrayList<BluetoothAdapter.LeScanCallback> scanCallbacks() {
        try {
            return new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private void accept(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowGatt.addDiscoverableService(service);
        final BluetoothGattCallback phone = shadowGatt.getGattCallback();
        final BoxDevice.Link link = new BoxDevice.Link() {
            @Override
            public void notify(byte[] chunk) {
                // The phone's callback gets notifications whether or not it wrote the 2902
                // descriptor, unlike a real GATT server, which notifies only after the client
                // enables them.
                synchronized (notify) {
                    notify.setValue(chunk);
                    phone.onCharacteristicChanged(gatt, notify);
                }
            }
        };
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                connected = newState == BluetoothGatt.STATE_CONNECTED;
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                phone.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] value = characteristic.getValue().clone();
                phone.onCharacteristicWrite(g, characteristic, status);
                if (WRITE.equals(characteristic.getUuid())) {
                    box.onWrite(value, link);
                }
            }
        });
        // the link comes up a moment later, as a real connection does, on the Bluetooth stack's thread
        Thread connect = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                shadowGatt.notifyConnection(box.getAddress());
            }
        }, "box-gatt");
        connect.setDaemon(true);
        connect.start();
    }
}
