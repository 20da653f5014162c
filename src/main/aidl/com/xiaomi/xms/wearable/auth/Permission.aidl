package com.xiaomi.xms.wearable.auth;

parcelable Permission;
