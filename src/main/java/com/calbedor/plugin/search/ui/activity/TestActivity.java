/*
 * Debug screen with seven buttons, each of which opens a search screen by firing an ACTION_VIEW
 * intent that carries a fixed deep-link URI with its own query parameters. onCreate first builds
 * an AspectJ join point and passes it to three before-creation hooks. It then runs the framework
 * onCreate and inflates the layout through initViews, which makes the activity itself the click
 * listener of every button. onClick picks the URI by view id, and no state is kept between clicks.
 */
package com.calbedor.plugin.search.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.plugin.search.R;
import com.calbedor.uianalysis.AHUIInjector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TestActivity extends Activity implements View.OnClickListener {
    // Join point describing onCreate, handed to the tracing aspects
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    static {
        // Runs once at class initialisation, so onCreateStaticPart is set before any instance's
        // onCreate builds a join point from it.
        initStaticParts();
    }

    private static void initStaticParts() {
        // The Factory records the source file name and declaring class, which then appear in every
        // signature it makes.
        Factory factory = new Factory("TestActivity.java", TestActivity.class);
        // Describes execution of onCreate: modifiers "4" (java.lang.reflect.Modifier.PROTECTED,
        // matching the override), declaring type, one Bundle parameter named savedInstanceState,
        // no declared exceptions and a void return.
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.calbedor.plugin.search.ui.activity.TestActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 21);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A new join point for each call, with this activity as both the executing object and the
        // target and savedInstanceState as its only argument; the three hooks below share this one
        // instance.
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        VisitPathTracer.aspectOf().onActivityCreateBefore(joinPoint);
        AHUIInjector.aspectOf().onOtherActivityOnCreateBefore(joinPoint);
        // A different AHUIInjector class from the memory package than the imported one, hence the
        // fully qualified name.
        com.calbedor.mainlib.business.memory.AHUIInjector.aspectOf().onOtherActivityOnCreateBefore(joinPoint);
        // The hooks run before super.onCreate, so they see the creation before the framework's
        // onCreate and before any layout exists.
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, because Android expects the framework onCreate to have run
        // before content is set.
        initViews();
    }

    private void initViews() {
        // All seven ids must exist in test_main: findViewById would return null for a missing one
        // and the setOnClickListener call would throw.
        setContentView(R.layout.test_main);

        findViewById(R.id.test_main_btn01).setOnClickListener(this);
        findViewById(R.id.test_main_btn02).setOnClickListener(this);
        findViewById(R.id.test_main_btn03).setOnClickListener(this);
        findViewById(R.id.test_main_btn04).setOnClickListener(this);
        findViewById(R.id.test_main_btn05).setOnClickListener(this);
        findViewById(R.id.test_main_btn06).setOnClickListener(this);
        findViewById(R.id.test_main_btn07).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id; any id not listed does nothing.
        switch (v.getId()) {
            case R.id.test_main_btn01:{
                // searchtype=1 with a keyword, a club id and a club name, searchclubsource=true
                // and disablepv=1; IntentHelper starts it with this activity as the context.
                Intent searchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohomeinside://search?searchtype=1&searchkeyword=宝马&searchclubid=11&searchclubname=宝马论坛&searchclubsource=true&disablepv=1"));
                IntentHelper.startActivity(this,searchIntent);
            }
            // Each case scopes its own searchIntent in braces; the break after the block keeps
            // control from falling into the next case.
            break;
            case R.id.test_main_btn02: {
                // Same keyword and club as the first button, but with searchtype=0,
                // searchclubsource=false and no disablepv.
                Intent searchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohomeinside://search?searchtype=0&searchkeyword=宝马&searchclubid=11&searchclubname=宝马论坛&searchclubsource=false"));
                IntentHelper.startActivity(this,searchIntent);
            }
            break;
            case R.id.test_main_btn03: {
                // Only a recommendword and animationtype=1, with no searchtype.
                Intent searchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohomeinside://search?recommendword=苹果&animationtype=1"));
                IntentHelper.startActivity(this,searchIntent);
            }
            break;
            case R.id.test_main_btn04: {
                // Only searchtype=4 is given.
                Intent searchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohomeinside://search?searchtype=4"));
                IntentHelper.startActivity(this,searchIntent);
            }
            break;
            case R.id.test_main_btn05: {
                // Uses a different scheme from the other buttons and adds isadword=1 plus
                // abclickurls. That value is percent-encoded, so its reserved characters stay
                // inside one query value, and getQueryParameter returns it decoded.
                Intent searchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://search?searchtype=0&animationtype=1&recommendword=宝马&isadword=1&abclickurls=%5b%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%2c%22https%3a%2f%2fimg.example%2fappdfs%2fg30%2fM0A%2f90%2f81%2fcar__wKgHHFtxYGCAWZX1AACK3RURFts746.png%22%5d"));
                IntentHelper.startActivity(this,searchIntent);
            }
            break;
            case R.id.test_main_btn06: {
                // Only searchtype=3 is given.
                Intent searchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohomeinside://search?searchtype=3"));
                IntentHelper.startActivity(this,searchIntent);
            }
            break;
            case R.id.test_main_btn07: {
                // Only searchtype=5 is given.
                Intent searchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohomeinside://search?searchtype=5"));
                IntentHelper.startActivity(this,searchIntent);
            }
            break;
        }
    }
}
