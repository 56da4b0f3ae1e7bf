package app.core

import P2.z0_2
import Q8.q_2
import Q8.w_2
import Q8.x_2
import h9.K_2
import h9.Q_2
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections

/**
 * HTTP API 工厂类，构建 [ApiService] 的动态代理实例。
 */
object ApiFactory {
    /** [ApiService] 的动态代理实例，可直接调用其中的网络请求方法 */
    val api: ApiService

    /**
     * Built once, on first access to ApiFactory. Any IllegalArgumentException thrown here surfaces
     * as a failure to initialize the object.
     */
    init {
        val platform = K_2.c
        val converterFactories = ArrayList<Any>()
        val callAdapterFactories = ArrayList<h9.d_2>()
        val urlBuilder = q_2()
        urlBuilder.c(null, "https://xxxx/games/")
        val baseUrl = urlBuilder.a()
        val pathSegments = baseUrl.f
        // An empty last path segment means the base URL ends in a slash. For example, ".../games/"
        // passes while ".../games" is rejected.
        if ("" != pathSegments[pathSegments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $baseUrl")
        }
        callAdapterFactories.add(i9.f_2())
        // 连接超时 3 秒，读取超时 5 秒
        val clientBuilder = w_2()
        clientBuilder.r = R8.b_2.b(3L)
        clientBuilder.s = R8.b_2.b(5L)
        val client = x_2(clientBuilder)
        val callbackExecutor = platform.a()
        // This flag decides whether one extra platform default is added to both the call adapter
        // list and the converter list.
        val defaultFactoriesCount = if (platform.a) 1 else 0
        val allCallAdapterFactories = ArrayList(callAdapterFactories)
        val defaultCallAdapterFactory = h9.m_2(callbackExecutor)
        allCallAdapterFactories.addAll(
            if (defaultFactoriesCount != 0) {
                Arrays.asList<h9.d_2>(h9.i_2.a, defaultCallAdapterFactory)
            } else {
                Collections.singletonList<h9.d_2>(defaultCallAdapterFactory)
            }
        )
        // Capacity covers the built-in converter, the custom converters and the optional platform
        // default.
        val allConverterFactories = ArrayList<Any>(converterFactories.size + 1 + defaultFactoriesCount)
        val builtInConverters = h9.b_2()
        builtInConverters.a = true
        // Order is kept as built-in first, custom next, optional default last.
        allConverterFactories.add(builtInConverters)
        allConverterFactories.addAll(converterFactories)
        allConverterFactories.addAll(
            if (defaultFactoriesCount != 0) Collections.singletonList<Any>(h9.x_2.a) else Collections.emptyList<Any>()
        )
        @Suppress("UNCHECKED_CAST")
        val retrofit = z0_2(
            client,
            baseUrl,
            Collections.unmodifiableList(allConverterFactories) as List<Nothing>,
            Collections.unmodifiableList(allCallAdapterFactories),
            callbackExecutor,
        )
        if (!ApiService::class.java.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        // 检查接口及其父接口均不带类型参数
        val deque = ArrayDeque<Class<*>>(1)
        deque.add(ApiService::class.java)
        // Breadth-first walk over ApiService and all its super-interfaces. A type parameter
        // anywhere in that hierarchy is rejected before the proxy is created.
        while (!deque.isEmpty()) {
            val cls = deque.removeFirst()
            if (cls.typeParameters.isNotEmpty()) {
                val sb = StringBuilder("Type parameters are unsupported on ")
                sb.append(cls.name)
                if (cls != ApiService::class.java) {
                    sb.append(" which is an interface of ")
                    sb.append(ApiService::class.java.name)
                }
                throw IllegalArgumentException(sb.toString())
            }
            Collections.addAll(deque, *cls.interfaces)
        }
        // Every call on api goes to the invocation handler that holds the instance built above.
        api = Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java), Q_2(retrofit)) as ApiService
    }
}
