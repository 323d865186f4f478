// Stand-in for RxPermissions' headless RxPermissionsFragment: sends the permission request and hands each answer
// (all granted or not) to the callback waiting on its request code.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import io.reactivex.functions.Consumer;

public class RxPermissionsFragment extends Fragment {
    private final SparseArray<Consumer<Boolean>> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    void request(String[] permissions, Consumer<Boolean> onAnswer) {
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode % 0xff + 1;
        pending.put(requestCode, onAnswer);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Consumer<Boolean> onAnswer = pending.get(requestCode);
        if (onAnswer == null) return;
        pending.remove(requestCode);
        boolean granted = grantResults.length == permissions.length;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        try {
            onAnswer.accept(granted);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
