package com.oplus.ocs.wearengine.common;

parcelable Status;
