package app.metrix.di

import android.content.Context
import android.telephony.TelephonyManager
import app.device.StoreDbHelper
import dagger.Module
import dagger.Provides

@Module
class MetrixModule(@JvmField val context: Context) {
    /** The legacy key/value database that earlier versions of the SDK wrote. */
    @Provides
    fun provideStoreDbHelper(context: Context) = StoreDbHelper(context, "metrix.db")

    @Provides
    fun provideTelephonyManager(context: Context) =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
}
