/*
 * Shows the status of one identity badge and lets the user upload an identity document for it. The
 * badge record arrives as a parcelable argument, and its verifiedstatus decides which status
 * panel, consent checkbox, document spinner and follow-up badge list are visible. Choosing a
 * document from the spinner opens either a text-entry screen or an image picker. Their result is
 * sent in one of two ways: an image goes through TrustImageUploadService and its local broadcast,
 * and typed text goes through a Retrofit call that reports back to onReceiveResult or
 * onReceiveError. Every completed path reopens TrustBadgeTabsActivity or a web page and finishes
 * the host activity. onActivityCreated must read the arguments before initView runs, and
 * setSpinnerAdapter must fill idsList before onBadgeSpinClick indexes into it.
 */
package com.seldenor.trustbadge

import Util.LinearlayoutManager

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.seldenor.AppState
import com.seldenor.BmAppstate
import com.seldenor.R
import com.seldenor.common.AnalyticsManager
import com.seldenor.common.Config
import com.seldenor.common.Constants
import com.seldenor.common.ExceptionTrack
import com.seldenor.common.RequestTypeNew
import com.seldenor.databinding.FragmentIdBadgeBinding
import com.seldenor.editprof.ActivityEditProfile
import com.seldenor.model.api.NetRequestListenerNew
import com.seldenor.model.api.RetroConnectNew
import com.seldenor.model.api.entity.ApiInterface
import com.seldenor.model.api.entity.BadgeOrder
import com.seldenor.model.api.entity.IdProof
import com.seldenor.view.webapps.WebAppsActivity

import java.util.Observable
import java.util.Observer

import org.json.JSONObject

import retrofit2.Response

import s.i3

import u.a_2

/**
 * Acts as the listener for its own spinner adapter, next-set adapter, spinner focus changes and
 * network results, so each of those callbacks lands in a method below. Several of those methods
 * cast the host activity to TrustBadgeTabsActivity and read its mBadgeParser, so the fragment
 * expects to be hosted there.
 */
class IdBadgeFragment : Fragment(), Observer, LifecycleObserver, NetRequestListenerNew, NextSetBadgeAdapter.OnNextSetItemClickListener, BadgeSpinnerAdapter.OnSpinnerClickListener, TrustSpinner.onSpinnerFocusListener {
    lateinit var mBinding: FragmentIdBadgeBinding
    lateinit var mNextSetAdapter: NextSetBadgeAdapter
    lateinit var mBadgeSpinnerAdapter: BadgeSpinnerAdapter

    /**
     * Created lazily by registerUploadReceiver; a non-null value means the receiver is already
     * registered with LocalBroadcastManager.
     */
    var uploadReceiver: BroadcastReceiver? = null
    /**
     * Set once the user taps the follow-up badge with id 102; from then on onBadgeSpinClick always
     * opens the image picker instead of the text-entry screen.
     */
    private var isInvoidFailed = false

    lateinit var badgeData: BadgeOrder
    /**
     * The document chosen in the spinner; both upload builders dereference it with !!, so a
     * selection must exist before either runs.
     */
    var mSelectedDoc: IdProof? = null

    /**
     * Stays null if RetroConnectNew hands back no Retrofit instance; updateUserInputData then
     * skips the call through the safe-call chain.
     */
    private var retroApiCall: ApiInterface? = RetroConnectNew.INSTANCE.retrofit()?.create(ApiInterface::class.java)
    /**
     * Rebuilt by setSpinnerAdapter from the host's parsed id-proof list; indexes here match
     * spinner positions.
     */
    var idsList = ArrayList<IdProof>()
    /**
     * Source page from the arguments; the value "Intermediate" (any case) shows the badge title,
     * and it is forwarded again after a date-of-birth edit.
     */
    var fromPage = ""
    /**
     * Non-empty only when the arguments carry KEY_TRUST_BADGE_PRIME_INTERMEDIATE; a successful
     * image upload then opens a web page instead of the badge tabs.
     */
    var fromPrimePage = ""
    /**
     * Filled from badgeData.certificateid just before the date-of-birth edit and sent back under
     * KEY_IN_DOC_ID, the key setSpinnerAdapter reads to preselect a document.
     */
    var prevUploadedId = ""

    /**
     * One-shot flag: set when the label is tapped so the next focus callback skips restyling, then
     * cleared by that callback.
     */
    var fromSpinClick = false

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * CAMERA_REQUEST_CODE is not matched there.
     */
    val GALLERY_REQUEST_CODE : Int = 101
    val CAMERA_REQUEST_CODE : Int = 102
    val USER_INPUT_REQUEST_CODE : Int = 103
    val EDIT_DOB_REQUEST_CODE : Int = 1001

    /**
     * Compared with the selected document's name only to choose the analytics label.
     */
    val DOCUMENT_VOTER_CARD : String = "voter"

    private val exe_track: ExceptionTrack = ExceptionTrack.getInstance()


    /**
     * Hides every status panel first, so only the branch matching verifiedstatus turns its own
     * views back on. Any status other than 0, 1, 2, 4 or 6 leaves the whole page blank.
     */
    private fun initView(){
        mBinding.cnslNotUpload.visibility = View.GONE
        mBinding.cnslProgressView.root.visibility = View.GONE
        mBinding.pendingView.root.visibility = View.GONE
        mBinding.verifiedView.root.visibility = View.GONE
        mBinding.rejectedView.root.visibility = View.GONE
        mBinding.cnslNextBadges.root.visibility = View.GONE

        mBinding.spinIdBadge.setOnSpinnerFocusListener(this)
        // Statuses 0, 2 and 6 build the spinner and set up the upload area. Statuses 1, 4 and 6
        // may list the next badges to earn.
        when(badgeData.verifiedstatus){
            "0"-> {
                // Not Uploaded
                mBinding.cnslNotUpload.visibility = View.VISIBLE
                mBinding.tvBadgeContent.text = Constants.fromAppHtml(badgeData.promotiontxt)
                setIdConsent()
                setSpinnerAdapter()
            }

            "1"-> {
                // Verified
                mBinding.verifiedView.root.visibility = View.VISIBLE
                mBinding.verifiedView.tvVerifiedContent.text = Constants.fromAppHtml(badgeData.content)
                mBinding.idverificationconsent.visibility = View.GONE
                mBinding.errorContent.visibility = View.GONE
                // The list shows only when nextsetpromotions has at least one entry; null or empty
                // leaves cnslNextBadges hidden.
                if(badgeData.nextsetpromotions != null && badgeData.nextsetpromotions?.size!! > 0){
                    mBinding.cnslNextBadges.root.visibility = View.VISIBLE
                    mBinding.cnslNextBadges.tvNextTitle.text = Constants.fromAppHtml(badgeData.nextstepcontent)
                    mNextSetAdapter = NextSetBadgeAdapter(badgeData.nextsetpromotions!!)
                    mNextSetAdapter.setOnNextSetItemClickListener(this)
                    mBinding.cnslNextBadges.rvNextSet.layoutManager = LinearlayoutManager(activity)
                    mBinding.cnslNextBadges.rvNextSet.adapter = mNextSetAdapter
                }
            }

            "2"-> {
                // Rejected
                mBinding.rejectedView.root.visibility = View.VISIBLE
                mBinding.rejectedView.tvRejectedContent.text = Constants.fromAppHtml(badgeData.content)
                // A rejected badge shows both the rejection text and the upload form, so the user
                // can send a new document straight away.
                mBinding.cnslNotUpload.visibility = View.VISIBLE
                mBinding.tvBadgeContent.text = Constants.fromAppHtml(badgeData.promotiontxt)
                setIdConsent()
                setSpinnerAdapter()
                try {
                    // Replaces the 50sdp margin that onActivityCreated may have set, because
                    // initView runs after it. The catch skips the change if the layout params are
                    // not ConstraintLayout ones.
                    val params = mBinding.tvBadgeContent.layoutParams as ConstraintLayout.LayoutParams
                    params.topMargin = resources.getDimension(R.dimen._17sdp).toInt()
                    mBinding.tvBadgeContent.layoutParams = params
                } catch (e: Exception) {
                }
            }

            "4"-> {
                // Pending
                mBinding.pendingView.root.visibility = View.VISIBLE
                mBinding.pendingView.tvPendingContent.text = Constants.fromAppHtml(badgeData.content)
                mBinding.idverificationconsent.visibility = View.GONE
                mBinding.errorContent.visibility = View.GONE
                if(badgeData.nextsetpromotions != null && badgeData.nextsetpromotions?.size!! > 0){
                    mBinding.cnslNextBadges.root.visibility = View.VISIBLE
                    mBinding.cnslNextBadges.tvNextTitle.text = Constants.fromAppHtml(badgeData.nextstepcontent)
                    mNextSetAdapter = NextSetBadgeAdapter(badgeData.nextsetpromotions!!)
                    mNextSetAdapter.setOnNextSetItemClickListener(this)
                    mBinding.cnslNextBadges.rvNextSet.layoutManager = LinearlayoutManager(activity)
                    mBinding.cnslNextBadges.rvNextSet.adapter = mNextSetAdapter
                }
            }

            "6"-> {
                // Status 6 shows the rejection text but hides the promotion text, consent and
                // spinner area. The spinner is still populated, and onNextSetClick makes
                // flSpinView visible again when badge 102 is tapped.
                mBinding.rejectedView.root.visibility = View.VISIBLE
                mBinding.rejectedView.tvRejectedContent.text = Constants.fromAppHtml(badgeData.content)
                mBinding.cnslNotUpload.visibility = View.VISIBLE
                mBinding.tvBadgeContent.visibility = View.GONE
                mBinding.flSpinView.visibility = View.GONE
                mBinding.idverificationconsent.visibility = View.GONE
                mBinding.errorContent.visibility = View.GONE
                setSpinnerAdapter()
                mBinding.flSpinView.visibility = View.GONE
                if(badgeData.nextsetpromotions != null && badgeData.nextsetpromotions?.size!! > 0){
                    mBinding.cnslNextBadges.root.visibility = View.VISIBLE
                    mBinding.cnslNextBadges.tvNextTitle.text = Constants.fromAppHtml(badgeData.nextstepcontent)
                    mNextSetAdapter = NextSetBadgeAdapter(badgeData.nextsetpromotions!!)
                    mNextSetAdapter.setOnNextSetItemClickListener(this)
                    mBinding.cnslNextBadges.rvNextSet.layoutManager = LinearlayoutManager(activity)
                    mBinding.cnslNextBadges.rvNextSet.adapter = mNextSetAdapter
                }
                // Same margin override as status 2, but 8sdp.
                try {
                    val params = mBinding.tvBadgeContent.layoutParams as ConstraintLayout.LayoutParams
                    params.topMargin = resources.getDimension(R.dimen._8sdp).toInt()
                    mBinding.tvBadgeContent.layoutParams = params
                } catch (e: Exception) {
                }
            }
        }

        // When opened from a web-apps event, the document ID inside the JSON extra is preselected
        // as if the user had tapped it. A missing key, bad JSON or an empty idsList (statuses 1
        // and 4 never fill it) throws, and the empty catch ignores it.
        if(arguments?.getBoolean(Constants.KEY_FROM_WEBAPPS_EVENT, false)!!) {
            try {
                val data = JSONObject(arguments?.getString(Constants.KEY_ID_WEBAPPS_EVENT_DATA, "")!!)
                val docId = data.getString("ID")
                onBadgeSpinClick(getSelectedIdIndex(docId))
            } catch (e: Exception) {}
        }
    }

    /**
     * Returns the position of the last entry whose id equals docId, or 0 when none match. For ids
     * [a, b, c], "b" gives 1 and "z" gives 0, so an unknown id falls back to the first document.
     */
    private fun getSelectedIdIndex(docId: String) : Int {
        var index = 0
        var i = 0
        for (idProof in idsList) {
            if(idProof.id == docId) {
                index = i
            }
            i++
        }
        return index
    }

    /**
     * Closes the spinner's open dropdown by calling Spinner's onDetachedFromWindow through
     * reflection. If the lookup or call fails, the stack trace is printed and the dropdown is left
     * as it is.
     */
    private fun hideSpinnerDropDown(spinner: Spinner) {
        try {
            val method = Spinner::class.java.getDeclaredMethod("onDetachedFromWindow")
            method.isAccessible = true
            method.invoke(spinner)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Registers at most one receiver for the upload service's local broadcast; the null check
     * stops duplicate registration on repeated uploads.
     */
    private fun registerUploadReceiver(){
        // if receiver is not registered
        if(uploadReceiver == null) {
            uploadReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Reads the upload result from the broadcast extras; a missing flag counts as
                    // failure.
                    val bundle = intent.extras!!

                    // Both branches finish the host activity whether the upload succeeded or not.
                    val uploadSucceeded: Boolean = bundle.getBoolean("ImageUploadStatus", false)
                    val errorMessage: String = bundle.getString("ImageUploadMessage", "")

                    // The web-apps path is taken only when a prime source page is set and the
                    // upload succeeded. A failed upload from that source falls to the badge-tabs
                    // path without the success flag or analytics event.
                    if(fromPrimePage != "" && uploadSucceeded){
                        val allData = JSONObject()
                        allData.put("InApp", 1)
                        allData.put("FROM_MODULE", fromPrimePage)
                        allData.put("ADDED","IDBADGE")
                        // Built as the looked-up base value, then "/10/", then the URL-encoded
                        // JSON object, then a trailing slash.
                        val intermediateUrl = (a_2().f(Constants.KEY_WEBAPPS_BASE_URL, "") as String)+"/10/"+ Config.getInstance().bmUrlEncode(allData.toString())+"/"
                        val webAppsIntent = Intent(activity, WebAppsActivity::class.java)
                        webAppsIntent.putExtra(Constants.KEY_WEBAPPS_PAGE_VIEW, Constants.KEY_WEBAPPS_PAGE_PRIME_INTERMEDIATE)
                        webAppsIntent.putExtra(Constants.KEY_WEBAPPS_WEBVIEW_URL, intermediateUrl)
                        startActivity(webAppsIntent)
                        activity?.finish()
                    } else {
                        // Only success marks the badge as added and logs analytics; both outcomes
                        // reopen the tabs on this badge's tab.
                        if(uploadSucceeded){
                            Constants.isIdBadgeAdded = true
                            AnalyticsManager.sendEvent("TrustBadge", "identity badge upload", "identity-upload")
                        }
                        val intentBadgePage = Intent(activity, TrustBadgeTabsActivity::class.java)
                        intentBadgePage.putExtra(Constants.KEY_TRUST_BADGE_PAGE_FROM, Constants.TRUST_BADGE_UPLOADED)
                        intentBadgePage.putExtra(Constants.KEY_TRUST_BADGE_SELECTED_TAB, badgeData.badgeid)
                        startActivity(intentBadgePage)
                        activity?.finish()
                    }
                }
            }
            // Uses the same action string that uploadImage hands to TrustImageUploadService, so
            // the service's broadcast reaches this receiver.
            val intentFilter = IntentFilter(Constants.ID_BADGE_UPLOAD_ACTION)
            LocalBroadcastManager.getInstance(context!!).registerReceiver(uploadReceiver!!, intentFilter)
        }
    }

    /**
     * Called from onDestroy; does nothing if no upload was ever started.
     */
    private fun unregisterUploadReceiver(){
        uploadReceiver?.let {
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(it)
        }
    }

    /**
     * Copies the host's id-proof list into idsList with every isSelected cleared, so no document
     * appears chosen until the user picks one or one is preselected.
     */
    private fun setSpinnerAdapter(){
        //spinner Adapter
        idsList = ArrayList()
        for (idProof in (activity as TrustBadgeTabsActivity).mBadgeParser.idproofslist){
            idProof.isSelected = false
            idsList += idProof
        }

        mBadgeSpinnerAdapter = BadgeSpinnerAdapter(activity!!.applicationContext, R.layout.row_id_proof, idsList)
        mBadgeSpinnerAdapter.setOnSpinnerClickListener(this)
        mBinding.spinIdBadge.adapter = mBadgeSpinnerAdapter

        // Tapping the label opens the spinner. fromSpinClick stops the resulting focus callback
        // from resetting the highlighted border.
        mBinding.tvBadgeLbl.setOnClickListener {
            mBinding.tvBadgeLbl.setBackgroundResource(R.drawable.trust_spinner_selected_border)
            fromSpinClick = true
            AnalyticsManager.sendEvent("TrustBadgePromo", "identity badge promo upload", "ViewAllBadges")
            mBinding.spinIdBadge.performClick()
        }

        // preselect the document id passed in the arguments
        val docId = arguments!!.getString(Constants.KEY_IN_DOC_ID, "")
        // A non-empty KEY_IN_DOC_ID argument selects that document and immediately opens its
        // picker through onBadgeSpinClick.
        if(docId!= null && docId != "") {
            onBadgeSpinClick(getSelectedIdIndex(docId))
        }
    }

    /**
     * Hides the upload form, rejection text and next-badge list while a request is running. Only
     * the next screen or a finish ends this state.
     */
    private fun showProgressView(){
        mBinding.cnslProgressView.root.visibility = View.VISIBLE
        mBinding.rejectedView.root.visibility = View.GONE
        mBinding.cnslNextBadges.root.visibility = View.GONE
        mBinding.cnslNotUpload.visibility = View.GONE
    }

    /**
     * Sends the chosen image with the member and document fields as form parameters. DOCNAME comes
     * from mSelectedDoc, and TEXT stays empty because the image carries the content. Any exception
     * is logged through ExceptionTrack, and the progress view is then not shown.
     */
    private fun uploadImage(path: String){
        try {
            val myUrl: String = "https://" + AppState.getInstance().photoDomain + "/appphotos/addtrustbadge.php"
            val countryCode = a_2("RememberPassword").h("PI_country_key", "") as String
            val params = HashMap<String, String>()
            params["ID"] = AppState.getInstance().memberMatriID
            params["ENCID"] = v.a_2.c(AppState.getInstance().memberMatriID)
            params["TOKENID"] = AppState.getInstance().memberTokenID
            params["OUTPUTTYPE"] = "2"
            params["APPTYPE"] = ""+ Constants.APPTYPE
            params["APPVERSION"] = ""+ Constants.APPVERSION
            params["APPVERSIONCODE"] = ""+ Constants.APPVERSIONCODE
            params["DOCNAME"] = mSelectedDoc!!.name
            params["DOCPAGE"] = ""
            params["TEXT"] = ""
            params["COUNTRY"] = countryCode
            params["TRUSTBADGEVERSION"] = "1"
            // INVOID mirrors the host parser's invoidflag when hosted in TrustBadgeTabsActivity,
            // otherwise "0".
            if(activity is TrustBadgeTabsActivity) {
                params["INVOID"] = (activity as TrustBadgeTabsActivity).mBadgeParser.invoidflag.toString()
            } else {
                params["INVOID"] = "0"
            }
            params["LOCATION"] = ""

            // The receiver is registered before the service starts, so a quick completion
            // broadcast is not missed.
            registerUploadReceiver()
            TrustImageUploadService.start(context!!, myUrl, "UPLOADPHOTO", path, params, Constants.ID_BADGE_UPLOAD_ACTION)
            showProgressView()
        } catch (exception: Exception) {
            exe_track.TrackLog(exception)
        }
    }

    /**
     * Sends typed document text with the same parameter set as uploadImage, except that TEXT holds
     * the input. The reply arrives at onReceiveResult or onReceiveError, tagged with
     * UPDATE_TRUST_BADGES_DATA.
     */
    private fun updateUserInputData(inputText: String){
        val myUrl: String = "https://" + AppState.getInstance().photoDomain + "/appphotos/addtrustbadge.php"
        val countryCode = a_2("RememberPassword").h("PI_country_key", "") as String
        val params = ArrayMap<String, String>()

        params["ID"] = AppState.getInstance().memberMatriID
        params["ENCID"] = v.a_2.c(AppState.getInstance().memberMatriID)
        params["TOKENID"] = AppState.getInstance().memberTokenID
        params["OUTPUTTYPE"] = "2"
        params["APPTYPE"] = ""+ Constants.APPTYPE
        params["APPVERSION"] = ""+ Constants.APPVERSION
        params["APPVERSIONCODE"] = ""+ Constants.APPVERSIONCODE
        params["DOCNAME"] = mSelectedDoc!!.name
        params["DOCPAGE"] = ""
        params["TEXT"] = inputText
        params["COUNTRY"] = countryCode
        params["TRUSTBADGEVERSION"] = "1"
        if(activity is TrustBadgeTabsActivity) {
            params["INVOID"] = (activity as TrustBadgeTabsActivity).mBadgeParser.invoidflag.toString()
        } else {
            params["INVOID"] = "0"
        }
        params["LOCATION"] = ""

        showProgressView()
        val call = retroApiCall?.updateTrustBadgeData(myUrl,params)
        call?.let { RetroConnectNew.INSTANCE.addToEnqueue(it, this, RequestTypeNew.UPDATE_TRUST_BADGES_DATA) }
    }

    /**
     * Inflates the data-binding layout. Tinting the loader is best effort, and a failure leaves
     * its default colour.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_id_badge, container, false)
        try {
            mBinding.cnslProgressView.pbLoader.indeterminateDrawable.setColorFilter(ContextCompat.getColor(BmAppstate.getInstance().context, R.color.trust_badge_progress), PorterDuff.Mode.SRC_IN)
        } catch (e: Exception) {}
        return mBinding.root
    }

    /**
     * Reads the arguments before anything touches badgeData. Without a "BadgeData" parcelable, the
     * lateinit field stays unset and initView throws.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if(arguments != null && arguments?.get("BadgeData") != null)
            badgeData = arguments?.getParcelable("BadgeData")!!

        if(arguments != null && arguments?.getString(Constants.KEY_TRUST_BADGE_PAGE_FROM, "") != null)
            fromPage = arguments?.getString(Constants.KEY_TRUST_BADGE_PAGE_FROM, "")!!

        if(arguments?.getString(Constants.KEY_TRUST_BADGE_PRIME_INTERMEDIATE) != null && !arguments?.getString(Constants.KEY_TRUST_BADGE_PRIME_INTERMEDIATE).isNullOrEmpty()){
            fromPrimePage = arguments?.getString(Constants.KEY_TRUST_BADGE_PRIME_INTERMEDIATE)!!
        }

        // Outside the intermediate flow the title stays hidden and the content gets a 50sdp top
        // margin. Statuses 2 and 6 later override that margin in initView.
        if(fromPage.trim() != "" && fromPage.equals("Intermediate", true)){
            mBinding.tvBadgeTitle.visibility = View.VISIBLE
            mBinding.tvBadgeTitle.text = badgeData.badgename
        } else {
            try {
                val params = mBinding.tvBadgeContent.layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = resources.getDimension(R.dimen._50sdp).toInt()
                mBinding.tvBadgeContent.layoutParams = params
            } catch (e: Exception) {
            }
        }

        // Runs last because it needs badgeData and fromPage, which are set above.
        initView()
    }

    /**
     * Dispatches on the request code. Gallery and text-input results can start an upload, and a
     * finished date-of-birth edit reopens the badge tabs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == GALLERY_REQUEST_CODE) {
            // selected image from Gallery
            try {
                // receive image path from activity
                if (resultCode == Activity.RESULT_OK && data!=null && data.extras!=null) {
                    Log.d("ImageUrlllls-ID", data.extras!!.getString(Constants.KEY_PHOTO_PATH, "no"))
                    val picturePath = data.extras!!.getString(Constants.KEY_PHOTO_PATH, "")

                    // check image selected
                    if (picturePath != null && picturePath.trim().isNotEmpty()) {
                        uploadImage(picturePath)
                    }
                }
                else if (resultCode == Activity.RESULT_CANCELED && Constants.fromPrimeIntermediate){
                    Constants.fromPrimeIntermediate = false
                    activity?.finish()
                }
            } catch (e: Exception) {
                exe_track.TrackLog(e)
            }
        } else if(requestCode == USER_INPUT_REQUEST_CODE){
            //receive input from user
            if (resultCode == Activity.RESULT_OK && data!=null && data.extras!=null) {
                // KEY_USER_INPUT_FROM equal to 1 means the screen returned typed text; any other
                // value means it returned a photo path, which goes through the image upload.
                if(data.extras!!.getInt(Constants.KEY_USER_INPUT_FROM, 0) == 1){
                    val text = data.extras!!.getString(Constants.KEY_USER_INPUT_DATA, "")

                    // check text entered
                    if (text != null && text.trim().isNotEmpty()) {
                        updateUserInputData(text)
                    }
                } else {
                    val picturePath = data.extras!!.getString(Constants.KEY_PHOTO_PATH, "")

                    // check image selected
                    if (picturePath != null && picturePath.trim().isNotEmpty()) {
                        uploadImage(picturePath)
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED && Constants.fromPrimeIntermediate){
                Constants.fromPrimeIntermediate = false
                activity?.finish()
            }
        } else if(requestCode == EDIT_DOB_REQUEST_CODE){
            if(resultCode == Activity.RESULT_OK){
                val intentBadgePage = Intent(activity, TrustBadgeTabsActivity::class.java)
                intentBadgePage.putExtra(Constants.KEY_TRUST_BADGE_PAGE_FROM, Constants.TRUST_BADGE_UPLOADED)
                intentBadgePage.putExtra(Constants.KEY_TRUST_BADGE_SELECTED_TAB, badgeData.badgeid)
                // Intent extras are keyed, so this replaces the TRUST_BADGE_UPLOADED value put
                // above; the tabs receive fromPage.
                intentBadgePage.putExtra(Constants.KEY_TRUST_BADGE_PAGE_FROM, fromPage)
                intentBadgePage.putExtra(Constants.KEY_IN_DOC_ID, prevUploadedId)
                startActivity(intentBadgePage)
                activity?.finish()
            }
        }
    }

    /**
     * Releases the local broadcast receiver registered for uploads.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterUploadReceiver()
    }

    /**
     * Keeps exactly one document selected by clearing every flag before setting the chosen one,
     * then closes the dropdown and opens the matching input screen. The position must be valid for
     * idsList, or the indexing throws.
     */
    override fun onBadgeSpinClick(position: Int) {
        for (idProof in idsList)
            idProof.isSelected = false

        idsList[position].isSelected = true
        mSelectedDoc = idsList[position]
        mBadgeSpinnerAdapter.notifyDataSetChanged()

        mBinding.tvBadgeLbl.setBackgroundResource(R.drawable.trust_spinner_selected_border)
        mBinding.tvBadgeLbl.clearFocus()
        hideSpinnerDropDown(mBinding.spinIdBadge)
        // Text entry is used only when the parser's invoidflag is 1, the document's textflag is
        // "1" and badge 102 has not been tapped; every other case uses the image picker.
        if(!isInvoidFailed && (activity as TrustBadgeTabsActivity).mBadgeParser.invoidflag == 1 && mSelectedDoc?.textflag == "1"){
            val intent = Intent(activity, TrustBadgeInputActivity::class.java)
            intent.putExtra(Constants.KEY_DOCUMENT_ID, mSelectedDoc?.id)
            intent.putExtra(Constants.KEY_DOCUMENT_NAME, mSelectedDoc?.displayname)
            intent.putExtra("PDFflag",  arguments?.getInt("PDFflag"))
            startActivityForResult(intent, USER_INPUT_REQUEST_CODE)
        } else {
            val intent = Intent(activity, TrustBadgeGallery::class.java)
            intent.putExtra(Constants.KEY_DOCUMENT_ID, mSelectedDoc?.id)
            intent.putExtra(Constants.KEY_DOCUMENT_NAME, mSelectedDoc?.displayname)
            intent.putExtra("PDFflag",  arguments?.getInt("PDFflag"))
            startActivityForResult(intent, GALLERY_REQUEST_CODE)
        }

        // Only licence, pan, passport and voter documents send a card-click analytics event.
        val selectedName = idsList[position].name
        if(selectedName == "licence"){
            AnalyticsManager.sendEvent("TrustBadge", "identity badge upload", "drivinglicense-cardclick")
        } else if(selectedName == "pan"){
            AnalyticsManager.sendEvent("TrustBadge", "identity badge upload", "PAN-cardclick")
        } else if(selectedName == "passport"){
            AnalyticsManager.sendEvent("TrustBadge", "identity badge upload", "passport-cardclick")
        } else if(selectedName == DOCUMENT_VOTER_CARD){
            AnalyticsManager.sendEvent("TrustBadge", "identity badge upload", "voter-cardclick")
        }
    }

    /**
     * Restyles the label and arrow when the spinner's focus changes, unless this change came from
     * a label tap.
     */
    override fun onBadgeSpinnerFocusChanged() {
        if(!fromSpinClick) {
            // The placeholder label text means nothing is chosen yet, so the arrow and border go
            // back to their plain look. Any other text keeps the highlighted look.
            if (mBinding.tvBadgeLbl.text.toString().equals("Choose Document", true)) {
                mBinding.ivDownArrow.setColorFilter(ContextCompat.getColor(activity!!, R.color.chat_shortlist_divider), PorterDuff.Mode.MULTIPLY)
                mBinding.tvBadgeLbl.setBackgroundResource(R.drawable.trust_spinner_border)
            } else {
                mBinding.ivDownArrow.setColorFilter(ContextCompat.getColor(activity!!, R.color.vp_onlinetxt_color), PorterDuff.Mode.MULTIPLY)
                mBinding.tvBadgeLbl.setBackgroundResource(R.drawable.trust_spinner_selected_border)
            }
        } else {
            fromSpinClick = false
        }
    }

    /**
     * Handles a tap on a follow-up badge. Badge 101 with editdobflag "1" opens the date-of-birth
     * editor, badge 102 reopens the document spinner, and any other badge switches the host to its
     * tab.
     */
    override fun onNextSetClick(position: Int) {
        if(badgeData.editdobflag == "1" && badgeData.nextsetpromotions?.get(position)?.badgeid == 101){
            prevUploadedId = badgeData.certificateid
            val intent = Intent(activity, ActivityEditProfile::class.java)
            intent.putExtra("editpart", 2)
            intent.putExtra("FromIdBadge", true)
            startActivityForResult(intent, EDIT_DOB_REQUEST_CODE)
        } else if(badgeData.nextsetpromotions?.get(position)?.badgeid == 102){
            isInvoidFailed = true
            mBinding.cnslNextBadges.root.visibility = View.GONE
            mBinding.flSpinView.visibility = View.VISIBLE
        } else {
            (activity as TrustBadgeTabsActivity).moveTab(badgeData.nextsetpromotions!![position].badgeid)
        }
    }

    /**
     * Only UPDATE_TRUST_BADGES_DATA is handled. Success needs RESPONSECODE 1 and ERRCODE 0; any
     * other reply, including a failed conversion, just reopens the tabs.
     */
    override fun onReceiveResult(request_type: Int, responseobj: Response<*>, apiurl: String) {
        when (request_type) {
            RequestTypeNew.UPDATE_TRUST_BADGES_DATA -> {
                val apiResponse = RetroConnectNew.INSTANCE.dataConverter(responseobj, i3::class.java)
                if(apiResponse != null && apiResponse.RESPONSECODE == 1 && apiResponse.ERRCODE == 0){

                    AnalyticsManager.sendEvent("TrustBadge", "identity badge upload", "identity-upload")

                    Constants.isIdBadgeAdded = true
                    val intentBadgePage = Intent(activity, TrustBadgeTabsActivity::class.java)
                    intentBadgePage.putExtra(Constants.KEY_TRUST_BADGE_PAGE_FROM, Constants.TRUST_BADGE_UPLOADED)
                    intentBadgePage.putExtra(Constants.KEY_TRUST_BADGE_SELECTED_TAB, badgeData.badgeid)
                    startActivity(intentBadgePage)

                    // With a non-blank INTERMEDIATEPAGE, the web page is started after the tabs,
                    // so it opens on top of them.
                    if(apiResponse.INTERMEDIATEPAGE != null && apiResponse.INTERMEDIATEPAGE!!.trim().isNotEmpty()) {
                        val urlToLoad = AppState.getInstance().webAppsBaseUrl + "/" + apiResponse.INTERMEDIATEPAGE + "/" + "{\"InApp\":1}"
                        val intermediateIntent = Intent(activity, WebAppsActivity::class.java)
                        intermediateIntent.putExtra(Constants.KEY_WEBAPPS_WEBVIEW_URL, urlToLoad)
                        startActivity(intermediateIntent)
                    }
                    activity?.finish()
                } else {
                    val intentBadgePage = Intent(activity, TrustBadgeTabsActivity::class.java)
                    intentBadgePage.putExtra(Constants.KEY_TRUST_BADGE_PAGE_FROM, Constants.TRUST_BADGE_UPLOADED)
                    intentBadgePage.putExtra(Constants.KEY_TRUST_BADGE_SELECTED_TAB, badgeData.badgeid)
                    startActivity(intentBadgePage)
                    activity?.finish()
                }
            }
        }
    }


    override fun onReceiveError(request_type: Int, error: String, apiurl: String) {
        when (request_type) {
            RequestTypeNew.UPDATE_TRUST_BADGES_DATA -> {
                // Logs only the request type and URL; the error text is not shown to the user.
                Log.d("Input error", request_type.toString() + "~" + apiurl)
                // As with a refused upload, reopen the badge tabs so the loader doesn't stay.
                val intentBadgePage = Intent(activity, TrustBadgeTabsActivity::class.java)
                intentBadgePage.putExtra(Constants.KEY_TRUST_BADGE_PAGE_FROM, Constants.TRUST_BADGE_UPLOADED)
                intentBadgePage.putExtra(Constants.KEY_TRUST_BADGE_SELECTED_TAB, badgeData.badgeid)
                startActivity(intentBadgePage)
                activity?.finish()
            }
        }
    }


    /**
     * Observer callback that only writes a debug log.
     */
    override fun update(o: Observable, data: Any) {
        Log.d("badgeresponse", "id")
    }

    /**
     * Looks up consentLayout in the host activity's views, so that layout must contain it. true
     * hides the popup and false shows it.
     */
    fun closepopup(activity: Activity, remove:Boolean){
        if(remove) {
            val consentLayout = activity.findViewById<RelativeLayout>(R.id.consentLayout)
            consentLayout.visibility = View.GONE
        }else{
            val consentLayout = activity.findViewById<RelativeLayout>(R.id.consentLayout)
            consentLayout.visibility = View.VISIBLE
        }

    }


    /**
     * Wires the consent checkbox and its popup. The close icon, call-to-action text and popup text
     * are looked up in the activity's layout, not the fragment's. Tapping the call-to-action ticks
     * the box and closes the popup.
     */
    fun setIdConsent() {
        val closePopup = activity!!.findViewById<ImageView>(R.id.close)
        closePopup.setOnClickListener {
            closepopup(activity!!, true)
        }

        val ctaTxt = activity!!.findViewById<TextView>(R.id.ctatxt)
        ctaTxt.setOnClickListener {
            mBinding.idverificationconsent.isChecked = true
            closepopup(activity!!, true)
        }

        // Strips every '#' and writes the result back into badgeData, so repeated calls see the
        // already-stripped text.
        badgeData.checkboxcontent = badgeData.checkboxcontent!!.replace("#", "")
        // clickable "consent" word inside the consent checkbox text, when the text has it
        val consentIndex = badgeData.checkboxcontent!!.indexOf("consent")
        val st = SpannableString(badgeData.checkboxcontent)
        if (consentIndex >= 0) st.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.BLACK
            }

            override fun onClick(widget: View) {
                mBinding.idverificationconsent.isChecked = !mBinding.idverificationconsent.isChecked
                closepopup(activity!!, false)
            }
        }, consentIndex, consentIndex + 7, 0)

        // LinkMovementMethod is what lets the ClickableSpan receive taps inside the checkbox text.
        mBinding.idverificationconsent.movementMethod = LinkMovementMethod.getInstance()
        mBinding.idverificationconsent.setText(st, TextView.BufferType.SPANNABLE)

        // The error text is set here but shown only while the checkbox is unchecked.
        mBinding.errorContent.text = Constants.fromAppHtml(badgeData.errorconten)

// popup text view content
        activity!!.findViewById<TextView>(R.id.contenttxt).text = Constants.fromAppHtml(badgeData.popupcontent)

        // Checking enables the document label with dark text and an orange stroke; unchecking
        // shows the error text, greys the label and makes it unclickable. The label's background
        // must be a GradientDrawable for the casts to work.
        mBinding.idverificationconsent.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                mBinding.errorContent.visibility = View.GONE

                mBinding.tvBadgeLbl.setTextColor(activity?.resources!!.getColor(R.color.bm_black))
                val drawable = mBinding.tvBadgeLbl.background as GradientDrawable
                // mutate gives this view its own drawable state, so the stroke change does not
                // reach other views that share the same background resource.
                drawable.mutate()
                drawable.setStroke(1, activity?.resources!!.getColor(R.color.menu_orange_color))

                mBinding.tvBadgeLbl.isClickable = true
            } else {
                mBinding.errorContent.visibility = View.VISIBLE

                mBinding.tvBadgeLbl.setTextColor(activity?.resources!!.getColor(R.color.grey))

                val drawable = mBinding.tvBadgeLbl.background as GradientDrawable
                drawable.mutate()
                drawable.setStroke(1, Color.GRAY)
                mBinding.tvBadgeLbl.isClickable = false
            }
        }
    }
}
