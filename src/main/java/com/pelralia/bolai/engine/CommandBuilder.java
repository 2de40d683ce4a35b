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

public final class CommandBuilder {
    
    private static MyApplication app;
    
    
    private static int sequence = 0;
    private static final Object sequenceLock = new Object();

    static {
        app = MyApplication.getInstance();
    }
    
    private static byte encodeFlag(boolean isRelay) {
        return isRelay ? (byte) 4 : 0;
    }
    
    public static byte[] buildQueryByAddress(String address) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(97);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(false, address, (byte) 170, (byte) 161, ByteConstants.suffixBytes, content);
    }
    
    public static byte[] buildAlternateCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = -124;  
            baos.write(v);  
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getPrefixCode()), 
                ByteUtils.hexToByte(d.getSuffixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildResetByAddress(String address) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = -127;
            baos.write(v);  
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(false, address, (byte) 170, (byte) 161, ByteConstants.suffixBytes, content);
    }
    
    public static byte[] buildCancelCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = 14;
            baos.write(v);  
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildStopCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = 5;
            baos.write(v);  
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildStatusCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = 17;
            baos.write(v);  
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildResetCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = 7;
            baos.write(v);  
            baos.write(0);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildSetOptionCommand(Device d, byte value) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = 8;
            baos.write(v);
            baos.write(value);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildClearOptionCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = 8;
            baos.write(v);
            baos.write(0);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildLevelCommand(Device d, int level) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = 2;
            baos.write(v);
            baos.write(level);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildTimerCommand(Device d, Bundle bundle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        TimeSwitcher switcher = (TimeSwitcher) bundle.getParcelable("time_switcher");
        try {
            int v = 6;
            baos.write(v);
            baos.write(switcher.getId());
            baos.write(switcher.getWeekFlags());
            baos.write(switcher.getHour());
            baos.write(switcher.getMinute());
            // mode 0 -> 0x00, mode 1 -> 0xff, any other -> 0x01
            if (switcher.getMode() == 0) {
                baos.write(0);
            } else if (switcher.getMode() == 1) {
                baos.write(-1);
            } else {
                baos.write(1);
            }
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildBrightnessCommand(Device d, Bundle bundle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int brightness = bundle.getInt("brightness");
        try {
            int v = 21;
            baos.write(v);
            baos.write(brightness);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildThresholdCommand(Device d, Bundle bundle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int openThreshold = bundle.getInt("openThreshold");
        int closeThreshold = bundle.getInt("closeThreshold");
        try {
            int v = 16;
            baos.write(v);
            baos.write(openThreshold);
            baos.write(closeThreshold);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    /**
     * Child-lock time: 0x17 and the seconds in two bytes.
     */
    public static byte[] buildChildLockCommand(Device d, Bundle bundle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(0x17);
            baos.write(ByteUtils.shortToBytes((short) bundle.getInt("childLockTime")));
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildConfigQueryCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = -122;
            baos.write(v);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildTimeSyncCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = 97;
            baos.write(v);
            int time = (int)(System.currentTimeMillis() / 1000);
            baos.write(ByteUtils.intToBytes(time));
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildRelayCommand(Device d, boolean b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = -125;
            baos.write(v);
            baos.write(b ? 1 : 0);
            baos.write(12);  //opt is 0x0c
            baos.write(0);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getPrefixCode()), 
                ByteUtils.hexToByte(d.getSuffixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildDelayCommand(Device d, boolean b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = -125;
            baos.write(v);
            baos.write(b ? 1 : 0);
            baos.write(18);  //opt is 0x12
            baos.write(0);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getPrefixCode()), 
                ByteUtils.hexToByte(d.getSuffixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildAlarmCommand(Device d, boolean b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = 22;
            baos.write(v);
            baos.write(b ? -1 : 0);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildSwitchCommand(Device d, boolean b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = -125;
            baos.write(v);
            baos.write(b ? 1 : 0);
            v = -123;
            baos.write(v);
            baos.write(0);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildNameCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Log.e("CommandBuilder", "24444");
        try {
            int v = 101;
            baos.write(v);
            byte[] nameBytes = d.getName().getBytes("UTF-8");
            baos.write(nameBytes.length);
            baos.write(nameBytes);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildHeartbeatByAddress(String address) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = '#';
            baos.write(v); 
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(false, address, (byte) 209, (byte) 241, ByteConstants.prefixBytes, content);
    }
    
    public static byte[] buildHeartbeat(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = '#';
            baos.write(v); 
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                    ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildModeCommand(Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = 'b';
            baos.write(v); 
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                    ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildPowerCommand(Device d, boolean b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = 1;
            baos.write(v); 
            int option = b ? -1 : 0;  //0xff or 0x00
            baos.write(option);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildLockCommand(Device d, boolean b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int v = 3;
            baos.write(v); 
            int option = b ? -1 : 0;  //0xff or 0x00
            baos.write(option);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(d.getConnectMode() == 1, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    public static byte[] buildCredentialsByAddress(String address) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] tag = ByteConstants.tagBytes;
            SettingsStore setting = new SettingsStore(app);
            String userStr = setting.getUsername();
            String pwdStr = setting.getPassword();
            byte[] userName = userStr.getBytes("UTF-8");
            byte[] pwd = pwdStr.getBytes("UTF-8");
            int op = 0x82;
            baos.write(op);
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
    
    public static byte[] buildStringCommand(boolean isRelay, Device d) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {    
            SettingsStore setting = new SettingsStore(app);
            String string = setting.getUsername(); 
            byte[] str = string.getBytes("UTF-8");
            int op = '$';
            baos.write(op);
            baos.write(str.length);
            baos.write(str);
        } catch (Exception e) {
        }
        byte[] content = baos.toByteArray();
        return frame(isRelay, d.getAddress(), ByteUtils.hexToByte(d.getSuffixCode()), 
                ByteUtils.hexToByte(d.getPrefixCode()), ByteUtils.hexToBytes(d.getEncryptionKey()), content);
    }
    
    private static byte[] frame(boolean isRelay, String addr, byte suffix, 
            byte prefix, byte[] encryption, byte[] content) {
        byte flag = encodeFlag(isRelay);
        byte[] address = ByteUtils.hexToBytes(addr);
        
        // inner packet: 0x00, sequence number, prefix, key, suffix, payload
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(0);
            baos.write(ByteUtils.shortToBytes((short) sequence));
            baos.write(prefix);
            baos.write(encryption);
            baos.write(suffix);
            baos.write(content);
        } catch (IOException e) {
        }
        byte[] innerCms = baos.toByteArray();
        
        // outer packet: 0xA1 header, flag, address, inner length, inner packet
        baos = new ByteArrayOutputStream();
        try {
            baos.write(0xA1);
            baos.write(flag);
            baos.write(address);
            baos.write(innerCms.length);
            baos.write(innerCms);
        } catch (IOException e) {
            
        }
        
        // sequence wraps to 0 after Short.MAX_VALUE
        synchronized (sequenceLock) {
            sequence = sequence < Short.MAX_VALUE ? sequence + 1 : 0;
        }
        
        return baos.toByteArray();
    }
    
}
