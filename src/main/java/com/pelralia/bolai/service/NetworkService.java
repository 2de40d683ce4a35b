/*
 * Runs device networking as a sticky bound service. onCreate takes the DeviceManager, TcpClient
 * and UdpSender singletons, acquires the multicast lock and starts two HandlerThreads whose
 * handlers run LocalMessageCallback and ServerMessageCallback. Clients bind to get a Messenger
 * over mainHandler, a ServiceMessageHandler that routes their commands to one of the two threads
 * and relays worker results to registered clients through broadcastToClients. Fields are
 * package-private so these handler classes reach the shared state directly.
 */
package com.pelralia.bolai.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pelralia.bolai.engine.DeviceManager;
import com.pelralia.bolai.engine.LocalReceiverThread;
import com.pelralia.bolai.engine.MulticastLockManager;
import com.pelralia.bolai.engine.ServerReceiverThread;
import com.pelralia.bolai.engine.TcpClient;
import com.pelralia.bolai.engine.UdpSender;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class NetworkService extends Service {
    
    DeviceManager deviceRepository;
    LocalReceiverThread localReceiver;
    
    private final HandlerThread localThread = new HandlerThread("bolai_local");
    Handler localHandler;
    
    private final HandlerThread serverThread = new HandlerThread("bolai_server");
    Handler serverHandler;
    
    /**
     * Reply Messengers added by clients with code 1, and removed with code 2 or when a send to
     * them fails.
     */
    ArrayList replyClients = new ArrayList();
    /**
     * Created at construction, before onCreate, with the looper of the constructing thread;
     * localHandler and serverHandler stay null until initHandlerThreads runs.
     */
    final Handler mainHandler = new ServiceMessageHandler(this);
    
    //客户端与NetworkService通信时，用到的Messager对象
    private final Messenger messenger = new Messenger(mainHandler);
    
    private ServerReceiverThread serverReceiver;
    
    TcpClient connectionManager;
    UdpSender deviceCommander;

    @Override
    public IBinder onBind(Intent intent) {
        //把messenger返回给活动
        return messenger.getBinder();
    }

    @Override
    public void onCreate(){
        super.onCreate();
        deviceRepository = DeviceManager.getInstance();
        MulticastLockManager.getInstance().acquireMulticastLock();
        connectionManager = TcpClient.getInstance();
        deviceCommander = UdpSender.getInstance();
        initHandlerThreads();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not used.
        return START_STICKY;
    }
    
    /**
     * 停止线程，关闭socket等资源
     */
    @Override
    public void onDestroy(){
        MulticastLockManager.getInstance().releaseMulticastLock();
        if(serverReceiver != null){
            serverReceiver.shutdown();
            serverReceiver = null;
        }
        if(localReceiver != null){
            localReceiver.stopReceiving();
            localReceiver = null;
        }
        if(connectionManager != null){
            connectionManager.disconnect();
        }
        // Quitting the loopers drops any messages still queued, including the delayed 4097 search
        // resend.
        localThread.quit();
        serverThread.quit();
        super.onDestroy();
    }
    
    final void restartServerReceiver(){
        // A still-running receiver is shut down before a new one starts on the TcpClient's current
        // socket; a finished one is simply replaced.
        if((serverReceiver != null) && serverReceiver.isAlive()){
            serverReceiver.shutdown();
            serverReceiver = null;
        }
        serverReceiver = new ServerReceiverThread(connectionManager.getSocket(), mainHandler, serverHandler);
        serverReceiver.start();
    }
    
    final void broadcastToClients(int message, Object obj){
        // Walks from the end so that remove(i) after a failed send does not skip a client. With
        // three clients, if index 1 fails it is removed and the loop continues at index 0, which
        // did not move.
        for(int i = replyClients.size() - 1; i >= 0; i--){
            try{
                Messenger replyTo = (Messenger)replyClients.get(i);
                replyTo.send(Message.obtain(null, message, obj));
            } catch(RemoteException e){
                replyClients.remove(i);
            }
        }
    }
    
    //开启本地和服务器消息处理线程
    private void initHandlerThreads(){
        
        // Each thread must be started before getLooper, which returns null for a thread that has
        // not started.
        localThread.start();
        localHandler = new Handler(localThread.getLooper(), new LocalMessageCallback(this));
        
        serverThread.start();
        serverHandler = new Handler(serverThread.getLooper(), new ServerMessageCallback(this));
        
    }
    
}
