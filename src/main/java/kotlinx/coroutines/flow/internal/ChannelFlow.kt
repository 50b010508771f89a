package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

// Undispatched collection step: hands the collector on to the operator's own collect.
internal suspend fun <S, T> ChannelFlowOperator<S, T>.collectWithContextUndispatched(
    collector: FlowCollector<T>
) {
    // The collector is passed on unchanged; nothing here wraps it or switches context.
    i(collector)
}
