/*
 * Builds the byte frames sent to devices. Each public builder writes a command code and its
 * arguments into a payload, then passes it to frame. frame wraps the payload in an inner packet
 * that carries a running sequence number and one code byte on each side of a key, then in an outer
 * packet with a fixed header, a relay flag, the hex-decoded address and the inner length. Device
 * builders take the address, the codes and the key from the Device, while the address-only
 * builders use fixed codes and keys from ByteConstants. All callers share one sequence counter,
 * which advances once per frame.
 */
package com.pelralia.bolai.engine;

import android.os.Bundle;
import android.util.Log;

import com.pelralia.bolai.MyApplication;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.domain.TimeSwitcher;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.bolai.util.ByteConstants;
import com.pelralia.droid.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Has only static methods; each call returns a complete frame and consumes one sequence number.
 */
public final class CommandBuilder {
    
    /**
     * Read once when the class is initialized and used by buildCredentialsByAddress and
     * buildLockCommand to open SettingsStore; if getInstance returns null at that moment, this
     * stays null.
     */
    private static MyApplication app;
    
    
    /**
     * Frame number written into every inner packet; frame writes the current value and then
     * advances it, so successive frames carry 0, 1, 2 and so on.
     */
    private static int sequence = 0;
    private static final Object sequenceLock = new Object();

    static {
        app = MyApplication.getInstance();
    }
    
    /**
     * Relay frames carry 4 in the outer header's flag byte and all others 0; device builders
     * choose relay when getConnectMode() is 1.
     */
    private static byte encodeFlag(boolean isRelay) {
        return isRelay ? (byte) 4 : 0;
    }
    
    /**
     * Takes a raw hex address instead of a Device, so it uses the fixed codes 170 and 161 with
     * ByteConstants.suffixBytes as the key and is never framed as relay.
     */
    public static byte[] buildQueryByAddress(String address) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Any exception in these try blocks is swallowed, and the bytes written before it are
        // still framed, so a failing argument gives a shorter payload instead of an error.
        try {
            baos.write(97);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(false, address, (byte) 170, (byte) 161, ByteConstants.suffixBytes, content);
    }
    
    /**
     * The device prefix code goes into frame's suffix argument and the suffix code into its prefix
     * argument, so in this frame the suffix code comes before the key and the prefix code after
     * it, the reverse of most builders here.
     */
    public static byte[] buildOnlineQueryCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(-124);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getPrefixCode()), 
                ByteUtils.hexToByte(d.getSuffixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    /**
     * Framed exactly like buildQueryByAddress, with the same fixed codes and key; only the command
     * byte differs.
     */
    public static byte[] buildServerAddressRequest(String address) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(-127);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(false, address, (byte) 170, (byte) 161, ByteConstants.suffixBytes, content);
    }
    
    /**
     * Like most device builders, this passes the suffix code as frame's suffix argument, so the
     * prefix code comes before the key and the suffix code after it.
     */
    public static byte[] buildFilterQueryCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(14);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildStatusQueryCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(5);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildSmartModeQueryCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(17);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    /**
     * The second byte is 0 here; buildTimerDeleteCommand puts a timer id in the same position.
     */
    public static byte[] buildTimerQueryCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(7);
            baos.write(0);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    /**
     * timerId follows code 8; the payload is always two bytes long.
     */
    public static byte[] buildTimerDeleteCommand(Device d, byte timerId) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(8);
            baos.write(timerId);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    /**
     * Uses the same code 8 as buildTimerDeleteCommand with 0 in the id position, so
     * buildTimerDeleteCommand called with id 0 produces an identical payload.
     */
    public static byte[] buildAllTimersDeleteCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(8);
            baos.write(0);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildLevelCommand(Device d, int level) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(2);
            // write(int) keeps only the low 8 bits, so level 300 is sent as 44 and -1 as 255.
            baos.write(level);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildTimerCommand(Device d, Bundle bundle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // getParcelable runs outside the try: if the key is missing, switcher is null, the
        // NullPointerException from getId is caught, and the payload is only the code byte 6.
        TimeSwitcher switcher = (TimeSwitcher) bundle.getParcelable("time_switcher");
        try {
            baos.write(6);
            baos.write(switcher.getId());
            // Week flags, hour and minute each go out as a single byte in this order, after the
            // timer id.
            baos.write(switcher.getWeekFlags());
            baos.write(switcher.getHour());
            baos.write(switcher.getMinute());
            // open 0 -> 0x00, open 1 -> 0xff, any other -> 0x01
            if (switcher.getOpen() == 0) {
                baos.write(0);
            } else if (switcher.getOpen() == 1) {
                baos.write(-1);
            } else {
                baos.write(1);
            }
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildBrightnessCommand(Device d, Bundle bundle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Bundle.getInt returns 0 for a missing key, so an absent brightness is sent as 0.
        int brightness = bundle.getInt("brightness");
        try {
            baos.write(21);
            baos.write(brightness);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildThresholdCommand(Device d, Bundle bundle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Missing keys read as 0; the open threshold is written before the close threshold.
        int openThreshold = bundle.getInt("openThreshold");
        int closeThreshold = bundle.getInt("closeThreshold");
        try {
            baos.write(16);
            baos.write(openThreshold);
            baos.write(closeThreshold);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    /**
     * Child-lock time: 0x17 and the seconds in two bytes.
     */
    public static byte[] buildChildLockCommand(Device d, Bundle bundle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(0x17);
            // The cast keeps the low 16 bits, so a value of 70000 is sent as 4464.
            baos.write(ByteUtils.shortToBytes((short) bundle.getInt("childLockTime")));
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildFirmwareVersionQueryCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(-122);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildTimeSyncCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(97);
            // Current Unix time in whole seconds, narrowed to int before ByteUtils.intToBytes
            // encodes it after the code byte.
            int time = (int)(System.currentTimeMillis() / 1000);
            baos.write(ByteUtils.intToBytes(time));
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    /**
     * The relay, delay and switch commands share code -125 and a 1/0 state byte and differ only in
     * the third byte; relay and delay use the reversed code order described at
     * buildOnlineQueryCommand.
     */
    public static byte[] buildRelayCommand(Device d, boolean b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(-125);
            // The state byte is 1 for on and 0 for off; the trailing 0 completes the four-byte
            // payload.
            baos.write(b ? 1 : 0);
            baos.write(12);  //opt is 0x0c
            baos.write(0);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getPrefixCode()), 
                ByteUtils.hexToByte(d.getSuffixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    /**
     * Same layout and code order as buildRelayCommand; only the third byte differs.
     */
    public static byte[] buildDelayCommand(Device d, boolean b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(-125);
            baos.write(b ? 1 : 0);
            baos.write(18);  //opt is 0x12
            baos.write(0);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getPrefixCode()), 
                ByteUtils.hexToByte(d.getSuffixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildUvLightCommand(Device d, boolean b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(22);
            // UV light, power and sleep encode on as -1, which write stores as all ones, and off
            // as 0, unlike the 1/0 byte of the -125 family.
            baos.write(b ? -1 : 0);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildSwitchCommand(Device d, boolean b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Same payload shape as the relay command, but framed with the usual code order,
            // prefix code before the key.
            baos.write(-125);
            baos.write(b ? 1 : 0);
            baos.write(-123);
            baos.write(0);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildFirmwareUpdateCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Logs at error level on every call, before the payload is built.
        Log.e("CommandBuilder", "24444");
        try {
            baos.write(101);
            // If getName() returns null, the exception is caught once code 101 is written, and the
            // payload is that single byte.
            byte[] nameBytes = d.getName().getBytes("UTF-8");
            // The length prefix is one byte, so it matches the name only while the UTF-8 name is
            // shorter than 256 bytes.
            baos.write(nameBytes.length);
            baos.write(nameBytes);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    /**
     * Uses its own fixed codes 209 and 241 and ByteConstants.prefixBytes as the key, unlike the
     * other address-only builders.
     */
    public static byte[] buildSearchByAddress(String address) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write('#');
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(false, address, (byte) 209, (byte) 241, ByteConstants.prefixBytes, content);
    }
    
    /**
     * Sends the same '#' payload as buildSearchByAddress, but framed with the device's own
     * address, codes and key.
     */
    public static byte[] buildSearchCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write('#');
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                    ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildModuleInfoQueryCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write('b');
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                    ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildPowerCommand(Device d, boolean b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(1);
            int option = b ? -1 : 0;  //0xff or 0x00
            baos.write(option);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildSleepCommand(Device d, boolean b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(3);
            int option = b ? -1 : 0;  //0xff or 0x00
            baos.write(option);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    /**
     * Framed with the same fixed codes and key as buildQueryByAddress, and never as relay.
     */
    public static byte[] buildCredentialsByAddress(String address) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] tag = ByteConstants.tagBytes;
            SettingsStore setting = new SettingsStore(app);
            String userStr = setting.getUsername();
            String pwdStr = setting.getPassword();
            // Both strings are encoded before anything is written, so a null username or password
            // leaves the payload empty and the frame carries no command byte.
            byte[] userName = userStr.getBytes("UTF-8");
            byte[] pwd = pwdStr.getBytes("UTF-8");
            // Each field gets a one-byte length prefix: code, tag length and tag, username length
            // and bytes, password length and bytes; a five-byte username becomes 5 followed by
            // those five bytes.
            baos.write(0x82);
            baos.write(tag.length);
            baos.write(ByteConstants.tagBytes);
            baos.write(userName.length);
            baos.write(userName);
            baos.write(pwd.length);
            baos.write(pwd);
        } catch (Exception e) {
            Log.e("CommandBuilder", e.getMessage());
        }
        byte[] content = baos.toByteArray();
        return frame(false, address, (byte) 170, (byte) 161, ByteConstants.suffixBytes, content);
    }
    
    /**
     * The relay flag comes from the caller, not from getConnectMode() as in the other device
     * builders.
     */
    public static byte[] buildLockCommand(boolean isRelay, Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {    
            SettingsStore setting = new SettingsStore(app);
            String string = setting.getUsername(); 
            byte[] str = string.getBytes("UTF-8");
            // The payload is '$', the username's byte length in one byte, then the UTF-8 username.
            baos.write('$');
            baos.write(str.length);
            baos.write(str);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(isRelay, d.getMac(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    private static byte[] frame(boolean isRelay, String addr, byte suffix, 
            byte prefix, byte[] encryption, byte[] content) {
        byte flag = encodeFlag(isRelay);
        // addr is a hex string; its decoded bytes go into the outer packet as they are, with no
        // length prefix, so the receiver has to know the address length.
        byte[] address = ByteUtils.hexToBytes(addr);
        
        // inner packet: 0x00, sequence number, prefix, key, suffix, payload
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(0);
            // Writes the value before this call's increment; the cast is lossless because the
            // counter never goes above Short.MAX_VALUE.
            baos.write(ByteUtils.shortToBytes((short) sequence));
            baos.write(prefix);
            baos.write(encryption);
            // Key bytes sit between the two code bytes; the code written before the key is the one
            // passed as prefix.
            baos.write(suffix);
            baos.write(content);
        } catch (IOException e) {
        }
        // Inner packet length is 5 plus the key and payload lengths; with a 16-byte key and a
        // one-byte payload it is 1+2+1+16+1+1 = 22.
        byte[] innerCms = baos.toByteArray();
        
        // outer packet: 0xA1 header, flag, address, inner length, inner packet
        baos = new ByteArrayOutputStream();
        try {
            baos.write(0xA1);
            baos.write(flag);
            baos.write(address);
            // write(int) keeps only the low 8 bits, so the inner length is correct only while the
            // inner packet is under 256 bytes.
            baos.write(innerCms.length);
            baos.write(innerCms);
        } catch (IOException e) {
            
        }
        
        // sequence wraps to 0 after Short.MAX_VALUE
        synchronized (sequenceLock) {
            // Capping at 32767 keeps every number within the positive range of a short, so the
            // value written above is never negative.
            sequence = sequence < Short.MAX_VALUE ? sequence + 1 : 0;
        }
        
        return baos.toByteArray();
    }
    
}
