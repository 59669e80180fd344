package com.gallenor.vapps.travel.deals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a full-screen splash for splashDelay ms (3000, three seconds). It then opens
 * Home_Screen_Categories_Activity with a "showad" extra and finishes itself, so back does not
 * return here. Leaving the splash before then cancels the opening.
 */
public class Splase_Screen extends AppCompatActivity
{
    private static int splashDelay=3000;
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splase__screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(Splase_Screen.this,Home_Screen_Categories_Activity.class);
                intent.putExtra("showad","showad");
                startActivity(intent);
                finish();
            }
        },splashDelay);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
