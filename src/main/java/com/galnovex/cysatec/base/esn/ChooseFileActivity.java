/*
 * Offers up to three file sources, library, transport and local, and relays whichever picker
 * returns OK to its own caller. init reads from (default FROM_IM) and sourceType and hides rows in
 * the JS case. Clicks pass through AntiFastClickListener to onValidClick. Library, transport and
 * the IM local choice ask DispatchManager for the target, which hands an intent back through
 * onJump to be started for a result. The JS local choice opens LocalFileActivity directly.
 */
package com.galnovex.cysatec.base.esn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnovex.cysatec.base.esn.dispatch.DispatchAction;
import com.galnovex.cysatec.base.esn.dispatch.DispatchManager;
import com.galnovex.cysatec.base.esn.dispatch.IJumpCallBack;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;

public class ChooseFileActivity extends MFragmentActivity2 {

    public static final String FROM = "from";
    public static final String SOURCETYPE = "sourceType";
    public static final int FROM_IM = 0;// IM聊天入口
    public static final int FROM_JS = 1;// JS回调
    private int from;
    private int mSourcetype = 0;

    public static int REQUEST_CODE_LOCAL = 3;
    private int REQUEST_CODE_LIBRARY = 1;
    private int REQUEST_CODE_TRANSPORT = 2;
    private int REQUEST_CODE_LOCAL_JS = 4;

    private boolean singleSpace = false;

    public ChooseFileActivity() {
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.choose_file);
        // Missing extras fall back to FROM_IM and sourceType 0, which keeps every row as laid out.
        from = getIntent().getIntExtra(FROM, FROM_IM);
        mSourcetype = getIntent().getIntExtra(SOURCETYPE, 0);
        findViewById(R.id.nav_bar).setOnClickListener(antiFastClickListener);
        findViewById(R.id.choose_library_file).setOnClickListener(antiFastClickListener);
        findViewById(R.id.choose_transport_file).setOnClickListener(antiFastClickListener);
        findViewById(R.id.choose_local_file).setOnClickListener(antiFastClickListener);
        // From IM all three rows keep their layout visibility. From JS the local row is hidden,
        // and sourceType 1 shows only library, 2 shows only transport, and any other value shows
        // both.
        if (from == FROM_JS) {
            findViewById(R.id.choose_local_file).setVisibility(View.GONE);
            if(mSourcetype == 1){
                findViewById(R.id.choose_library_file).setVisibility(View.VISIBLE);
                findViewById(R.id.choose_transport_file).setVisibility(View.GONE);
            }else if(mSourcetype == 2){
                findViewById(R.id.choose_library_file).setVisibility(View.GONE);
                findViewById(R.id.choose_transport_file).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.choose_library_file).setVisibility(View.VISIBLE);
                findViewById(R.id.choose_transport_file).setVisibility(View.VISIBLE);
            }
        }
    }

    AntiFastClickListener antiFastClickListener = new AntiFastClickListener() {

        @Override
        protected void onValidClick(View view) {
            int id = view.getId();
            if (id == R.id.nav_left_bt) {
                ChooseFileActivity.this.onBackPressed();
                return;
            } else if (id == R.id.choose_library_file) {
                Bundle extras = new Bundle();
                extras.putInt("plug_type", 1);
                // The dispatcher decides the target and calls back onJump with it, which starts it
                // under REQUEST_CODE_LIBRARY; the transport and IM local branches follow the same
                // pattern with their own codes.
                DispatchManager.getInstance().dispatchEvent(DispatchAction.CHOOSE_LIBRARY_FILE, ChooseFileActivity.this, extras, new IJumpCallBack() {
                    @Override
                    public void onJump(Intent intent) {

                        startActivityForResult(intent, REQUEST_CODE_LIBRARY);
                    }
                });
            } else if (id == R.id.choose_transport_file) {
                Bundle extras = new Bundle();
                extras.putInt("operate_type", 1);
                DispatchManager.getInstance().dispatchEvent(DispatchAction.CHOOSE_TRANSPORT_FILE, ChooseFileActivity.this, extras, new IJumpCallBack() {
                    @Override
                    public void onJump(Intent intent) {

                        startActivityForResult(intent, REQUEST_CODE_TRANSPORT);
                    }
                });
            } else if (id == R.id.choose_local_file) {
                if (from == FROM_IM) {
                    DispatchManager.getInstance().dispatchEvent(DispatchAction.CHOOSE_LOCAL_FILE, ChooseFileActivity.this, null, new IJumpCallBack() {
                        @Override
                        public void onJump(Intent intent) {

                            startActivityForResult(intent, REQUEST_CODE_LOCAL);
                        }
                    });

                } else if (from == FROM_JS) {
                    // LocalFileActivity queues its upload and returns RESULT_OK with no data,
                    // which reaches the bare setResult(RESULT_OK) branch below.
                    Intent intent = new Intent(ChooseFileActivity.this, LocalFileActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_LOCAL_JS);
                }
            }
        }
    };

    /**
     * Only FROM is set, so sourceType stays 0 and a JS launch from here shows both library and
     * transport.
     */
    public static void startInstance(Activity activity, int from, int reqCode) {
        Intent intent = new Intent(activity, ChooseFileActivity.class);
        intent.putExtra(FROM, from);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts. Data is forwarded when present, otherwise a bare OK is
        // returned, and a cancel keeps this screen open.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                setResult(RESULT_OK, data);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

}
