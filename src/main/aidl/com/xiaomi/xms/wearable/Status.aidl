package com.xiaomi.xms.wearable;

parcelable Status;
