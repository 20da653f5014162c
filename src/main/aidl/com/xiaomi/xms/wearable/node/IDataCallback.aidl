package com.xiaomi.xms.wearable.node;

import com.xiaomi.xms.wearable.Status;
import android.os.Bundle;
import com.xiaomi.xms.wearable.node.DataItem;

interface IDataCallback {
    void onFailure(in Status status);
    void onResult(in DataItem dataItem, in Bundle data);
}
