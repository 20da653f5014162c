package com.xiaomi.xms.wearable.node;

parcelable Node;
