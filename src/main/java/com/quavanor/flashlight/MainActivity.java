/*
 * Turns the camera flash into a torch with a steady mode and an SOS blinking mode, on a
 * full-screen page with two buttons, a status image and a banner ad. onCreate opens the camera
 * once and builds both button listeners, and starting either mode switches the other off first.
 * Both modes go through openLight and closeLight, which write the flash mode into the shared
 * camera parameters. SOS runs on a SosThread that blinks the flash and posts messages to the
 * handler, so the status image changes on the main thread. Stopping SOS joins that thread before
 * exit or onDestroy releases the camera.
 */
package com.quavanor.flashlight;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONObject;

public class MainActivity extends Activity implements SurfaceHolder.Callback {
	static final String TAG = "MainActivity";
    /**
     * Message codes for handler: what = OPEN shows the lit status image and CLOSE shows the unlit
     * one.
     */
    private final int OPEN = 0;
    private final int CLOSE = 1;
    public static boolean kaiguan = true;
    private Button lightBtn = null;
    private Button sosBtn = null;
    private ImageView Image = null;
    private RelativeLayout bgLight = null;

    private Camera camera = null;
    private Parameters parameters = null;
    /**
     * Counts Back presses: onKeyDown shows a toast at 1, and at 2 it resets the count to 0 and
     * exits.
     */
    private int back = 0; // 防止go到后台
    /**
     * Becomes true the first time openLight attaches the preview surface, so the display is set
     * and the preview started only once per activity.
     */
    private boolean startPreview = false;
    private SoSButton SoSListener;
    private LightButton LightListener;
    private AdView adView; 
    private LinearLayout layout; 
    /**
     * The handler is created with the activity on the main thread, so its messages are handled
     * there. SosThread sends OPEN and CLOSE here because views may only be changed on the main
     * thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
            case OPEN:
                Image.setBackgroundResource(R.drawable.pilot_open);
                break;
            case CLOSE:
                Image.setBackgroundResource(R.drawable.pilot_close);
                break;
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);   
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,  
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.main);
        // The camera is opened once for the whole activity and held until exit() or onDestroy
        // releases it, so other apps cannot use it while this screen exists.
        camera = Camera.open();
        // The parameters are read once and reused by openLight and closeLight, which change only
        // the flash mode before writing them back.
        parameters = camera.getParameters();
        camera.startPreview();
        SurfaceView surfaceView = findViewById(R.id.sfPreview);
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        // The preview surface is shrunk to 1 by 1 pixel and made transparent so it is not seen.
        // openLight later hands it to the camera as the preview display.
        layoutParams.width = 1;
        layoutParams.height = 1;
        surfaceView.setLayoutParams(layoutParams);
        surfaceView.setZOrderOnTop(true);
        surfaceView.setBackgroundColor(PixelFormat.TRANSPARENT);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
       
        int height = getWindowManager().getDefaultDisplay().getHeight();
        
        bgLight = findViewById(R.id.btn_light);
        LayoutParams SosLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        LayoutParams LightLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        LayoutParams ImageLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Vertical positions are fractions of the screen height. For a height of 800 pixels the
        // SOS button sits 280 pixels from the top, the light button 424 and the image 176.
        SosLp.setMargins(0, (int) (height * 0.35f), 0, 0);// init the location
                                                            // of SOS button
        SosLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        LightLp.setMargins(0, (int) (height * 0.53f), 0, 0);// init the location
                                                            // of light button
        LightLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageLp.setMargins(0, (int) (height * 0.22f), 0, 0);// init the location
                                                            // of image
        ImageLp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        Image = findViewById(R.id.image);
        Image.setLayoutParams(ImageLp);
        Image.setBackgroundResource(R.drawable.pilot_close);
        
        lightBtn = findViewById(R.id.button1);
        // The listeners are built after the camera, buttons and image exist, because their
        // constructors call CloseIt, which changes those views and calls closeLight. SoSListener
        // is still null at this point, which is why LightButton.OpenIt checks it.
        LightListener = new LightButton(false);
        lightBtn.setOnClickListener(LightListener);
        lightBtn.setLayoutParams(LightLp);
        
        
        sosBtn = findViewById(R.id.button2);
        SoSListener = new SoSButton(false);
        sosBtn.setOnClickListener(SoSListener);
        sosBtn.setLayoutParams(SosLp);
        kaiguan = false;
        Log.d(TAG, "open");
        
        adView = new AdView(this); 
	      // The ad container stays invisible until onAdShow reports that an ad is shown; the other
	      // callbacks do nothing.
	      adView.setListener(new AdViewListener() {   
		          public void onAdClick(JSONObject info) {}   
		          public void onAdFailed(String reason) {}   
		          public void onAdReady(AdView adView) {}   
		          public void onAdShow(JSONObject info) {
		        	  layout.setVisibility(View.VISIBLE);   
		          }   
		          public void onAdSwitch() {}   
		          public void onVideoClickAd() {}   
		          public void onVideoClickClose() {}   
		          public void onVideoClickReplay() {}   
		          public void onVideoError() {}   
		          public void onVideoFinish() {}   
		          public void onVideoStart() {}   
		      });   

	      layout = findViewById(R.id.ads);   
	      layout.addView(adView);   
	      layout.setVisibility(View.INVISIBLE);   
    }
    
    SurfaceHolder holder;

    /**
     * Steady torch toggle whose open field holds the state that onClick flips. Close turns the
     * light off and clears the flag, which is what SOS uses; CloseIt changes only the flash and
     * the images.
     */
    class LightButton implements OnClickListener {
        public boolean open;

        public LightButton(boolean open) {
            this.open = open;
            if (open) {
                OpenIt();
            } else
                CloseIt();
        }

        public void OpenIt() { // open flash
            if (SoSListener != null)
                SoSListener.Close();
            lightBtn.setBackgroundResource(R.drawable.light_open);
            Image.setBackgroundResource(R.drawable.pilot_open);
            openLight();
        }

        public void Close() {
            CloseIt();
            this.open = false;
        }

        public void CloseIt() {
            lightBtn.setBackgroundResource(R.drawable.light_close);
            Image.setBackgroundResource(R.drawable.pilot_close);
            closeLight();
        }

        @Override
        public void onClick(View view) {
            if (open) {
                CloseIt();
                open = false;
            } else {
                open = true;
                OpenIt();
            }
        }
    }

    /**
     * SOS toggle with the same open flag and Close/CloseIt split as LightButton. sosThread is
     * non-null only while blinking runs.
     */
    class SoSButton implements OnClickListener {
        private SosThread sosThread = null;
        public boolean open;

        public SoSButton(boolean open) {
            this.open = open;
            if (open) {
                OpenIt();
            } else
                CloseIt();
        }

        public void Close() {
            CloseIt();
            this.open = false;
        }

        public void OpenIt() {
            // Starting SOS turns the light button off, so its next tap opens it again. Each start
            // creates a new thread.
            LightListener.Close();
            sosBtn.setBackgroundResource(R.drawable.flash_open);
            sosThread = new SosThread();
            sosThread.start();
        }

        public void CloseIt() {
            sosBtn.setBackgroundResource(R.drawable.flash_close);
            // When no thread was started, as in the constructor, only the button image changes and
            // the flash is left as it is.
            if (sosThread != null) {
                // Stop wakes the thread from its sleep and waits until it has ended, so the flash
                // and image are turned off here and the camera is free to release.
                sosThread.Stop();
                sosThread = null;
                closeLight();
                Image.setBackgroundResource(R.drawable.pilot_close);
            }
        }

        @Override
        public void onClick(View view) {
            if (open) {
                CloseIt();
                open = false;
            } else {
                open = true;
                OpenIt();
            }
        }
    }

    /**
     * Both light methods treat a null camera as released, so calls after exit or onDestroy do
     * nothing. They are called from the main thread and from SosThread.
     */
    public void closeLight() {
        if (camera != null) {
            parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    public void openLight() {
        if (camera != null) {
            parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            // startPreview is set even when setPreviewDisplay throws, so a failed attach is not
            // tried again.
            if (!startPreview) {
                try {
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                startPreview = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Close joins the SOS thread first, so no blink step runs between stopPreview and release.
        SoSListener.Close();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * These callbacks are required by SurfaceHolder.Callback; the surface is used only through
     * holder in openLight.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Blinks the flash until Stop is called. One pass of run's loop takes 10 seconds: three 300 ms
     * on and 300 ms off flashes (1800 ms), a 700 ms pause, three 800/800 flashes (4800 ms), a 200
     * ms pause, three more short flashes (1800 ms) and a 700 ms pause.
     */
    class SosThread extends Thread {
        /**
         * The flag is volatile so that run sees the value Stop sets from the main thread.
         */
        private volatile boolean stopFlag = false;

        public SosThread() {
        }

        /**
         * The caller blocks in join until run returns. The interrupt cuts short whichever sleep is
         * in progress, so the caller does not wait out a sleep of up to 800 ms.
         */
        public void Stop() {
            stopFlag = true;
            interrupt();
            try {
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public void bgopen() {
            // obtainMessage takes a message from the pool that already targets handler.
            Message message = handler.obtainMessage();
            message.what = OPEN;
            handler.sendMessage(message);
        }

        public void bgclose() {
            Message message = handler.obtainMessage();
            message.what = CLOSE;
            handler.sendMessage(message);
        }

        public void run() {
            while (!stopFlag) {
                try {
                    for (int i = 0; i < 3; i++) {
                        openLight();
                        bgopen();
                        Thread.sleep(300);
                        closeLight();
                        bgclose();
                        Thread.sleep(300);
                        // The flag is checked after each off phase, so a return here leaves the
                        // flash off. A return through the interrupt can leave it on, which CloseIt
                        // covers by calling closeLight.
                        if (stopFlag)
                            return;
                    }
                    if (stopFlag)
                        return;
                    Thread.sleep(700);
                    for (int i = 0; i < 3; i++) {
                        openLight();
                        bgopen();
                        Thread.sleep(800);

                        closeLight();
                        bgclose();
                        Thread.sleep(800);
                        if (stopFlag)
                            return;
                    }
                    if (stopFlag)
                        return;
                    Thread.sleep(200);
                    for (int i = 0; i < 3; i++) {
                        openLight();
                        bgopen();
                        Thread.sleep(300);

                        closeLight();
                        bgclose();
                        Thread.sleep(300);
                        if (stopFlag)
                            return;
                    }
                    if (stopFlag)
                        return;
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    return; // Stop interrupts the sleep
                }
            }
        }
    }

    @Override
    public void onResume(){
    	super.onResume();
    	// The analytics session is opened in onResume and closed in onPause, so each visible
    	// period is counted.
    	MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean result = true;
        // Back is handled here and never reaches super, so it does not finish the activity on its
        // own; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back++;
            switch (back) {
            case 1:
                Toast.makeText(this, getString(R.string.again_exit), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                back = 0;
                exit();
                break;
            }

        } else {
            result = super.onKeyDown(keyCode, msg);
        }
        return result;
    }

    public void exit() {
        // exit() expects camera to be non-null. Setting it to null keeps onDestroy from releasing
        // the camera again if it runs before the process is killed. SOS is stopped first so its
        // thread does not use the released camera.
        SoSListener.Close();
        camera.stopPreview();
        camera.release();
        camera = null;
        finish();
        // killProcess ends the whole app process right after finish, so later lifecycle callbacks
        // may not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
