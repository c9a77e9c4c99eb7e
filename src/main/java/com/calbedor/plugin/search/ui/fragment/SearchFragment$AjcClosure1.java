/*
 * Lets AspectJ advice around SearchFragment.onCreateView call on into the real method body, using
 * the arguments saved in the closure.
 */
package com.calbedor.plugin.search.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchFragment$AjcClosure1 extends AroundClosure {
    public SearchFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = this.state;
        // The state array holds, in order, the fragment, inflater, parent, saved bundle and join
        // point. The args parameter is ignored, and the view the body returns is passed back.
        return SearchFragment.onCreateView_aroundBody0((SearchFragment) state[0], (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint)state[4]);
    }
}
