/*
 * Shows the about screen with the installed version name and wires three taps: the privacy-policy
 * row goes through onClick to PrivacyPolicyActivity, the back view finishes the activity, and the
 * Google Play row opens the rating dialog. All listeners are attached in onCreate after
 * setContentView, because the views they need come from that layout.
 */
package com.app.battery.pro.hizar.q.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.core.dialog.RateDialog;
import com.androidquery.AQuery;

public class AboutActivity extends StatusBarActivity implements View.OnClickListener{
	@Override
	public void onClick(View v) {
		// Only the privacy-policy view is registered with this listener; any other id falls to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.privacy_policy:
			gotoPolicy();
			break;
			
		default:
			break;
		}
		
	}
	
	private AQuery actionHelper = null;  
    private TextView versionView;
    private View backButton;
  
    /**
     * Looks up this app's own package; if that throws NameNotFoundException, the trace is printed
     * and null is returned, and onCreate passes that null straight to setText.
     */
    public String getVersion() {  
        String version = null;  
        PackageManager packageManager = this.getPackageManager();  
        try {  
            PackageInfo packInfo = packageManager.getPackageInfo(this  
                    .getPackageName(), 0);  
            version = packInfo.versionName;  
        } catch (NameNotFoundException e) {  
            e.printStackTrace();  
        }  
        return version;  
    }  

    public void gotoPolicy() {
    	Intent intent = new Intent(this, PrivacyPolicyActivity.class);
    	startActivity(intent);
    	
    }
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.activity_main_about);
        actionHelper = new AQuery(this);  
        (findViewById(R.id.privacy_policy)).setOnClickListener(this); 
        versionView = findViewById(R.id.version_name);  
  
        versionView.setText(getVersion());  
        backButton = findViewById(R.id.about_back);
        backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
        findViewById(R.id.Relat_Google_Play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateDialog.build().showRateDialog(AboutActivity.this);
            }
        });
    }  
}
