package com.xiaomi.xms.wearable.notify;

parcelable NotificationData;
