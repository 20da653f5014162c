package com.tallaren.mas;

// The resolver that TallarenMasExecutor's calls carry; the executor only hands its binder on.
interface TallarenMasResolver {
}
