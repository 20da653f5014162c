package com.oplus.ocs.wearengine.permissionclient;

parcelable PermissionResult;
