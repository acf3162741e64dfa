package cn.com.talletia.app.work.data.cloudapi.entity.todos

// An int extra handed to the started app, like StringExtra and FloatExtra
class IntExtra {
    var name: String? = null
    var value: Int = 0

    override fun toString(): String {
        return "IntExtra(name=$name, value=$value)"
    }
}
