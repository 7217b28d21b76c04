/*
 * Lets the user create or edit a résumé record and posts it to the server as one JSON string. The
 * intent extra "type" picks the mode: "0" starts a blank record with one empty education entry,
 * and "1" takes entry "no" of ComParams.PrifileList and prefills the widgets from
 * ComParams.Edited_Prifile. onCreate runs initialTitle, bindView and initialPrifile in that order,
 * because the prefill needs both the mode and the bound views. Up to three education slots are
 * shown, tracked by eduNum; adding or deleting one shifts the slot contents. The save button
 * validates every field before sending, and the head picture comes from the gallery (cropped) or
 * the camera through a Handler and onActivityResult.
 */
package daltevex.com.myapplication.Activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import daltevex.com.myapplication.Activity.BaseActivity.BaseTitileActivity;
import daltevex.com.myapplication.Bean.EducationBean;
import daltevex.com.myapplication.Bean.PrifileBean;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Service.BaseRequest;
import daltevex.com.myapplication.Service.FourValueParams;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.ImageUtils;
import daltevex.com.myapplication.Utils.ToastUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen reads all form data from its widgets at save time, so the widgets rather than bean
 * hold the state that is sent.
 */
public class EditPrifileActivity extends BaseTitileActivity {

    /**
     * Slot-numbered fields (edu1_*, edu2_*, edu3_*) belong to the three fixed education rows;
     * SavePrifile, initialPrifile, deleteEducation and saveEduToBean all address them by slot
     * number.
     */
    EditText et_note, et_title, et_name, et_major, et_research_area,
            et_phone, et_email, et_address,edu1_school
            ,edu1_major, edu1_degree
            ,edu2_school, edu2_major, edu2_degree
            ,edu3_school, edu3_major, edu3_degree
            ,et_skill, et_protect, et_experience, et_group_work, et_adward;
    ImageView headPic;
    TextView tv_change_head_pic;
    DialogPlus picDialogPlus;

    /**
     * String form of the head picture from ImageUtils.img2str. It is set after a camera shot or
     * crop, and SavePrifile re-encodes it from headPic before sending.
     */
    String str_head = "";
    TextView tv_birthday, tv_sex, tv_status, tv_education;
    RelativeLayout ly_base_info,edu1,edu2,edu3;
    LinearLayout ly_education, ly_skill, ly_protect, ly_experience, ly_group_work, ly_adward;
    ImageView base_info_fold, education_fold, skill_fold, protect_fold, experience_fold, group_work_fold, adward_fold;
    /**
     * One visibility flag per collapsible section. Each starts true, so the first tap on a fold
     * icon hides its section.
     */
    boolean show_base_info = true, show_education = true, show_skill = true, show_protect = true,
            show_experience = true, show_group_work = true, show_adward = true;

    /**
     * Record being edited. For type "0" it is created in initialTitle; for type "1" it is the list
     * entry at index "no". deleteEducation and addEducation work on its education list.
     */
    PrifileBean bean;
    List<PrifileBean> prifileList;
    DatePickerDialog datePickerDialog;
    TextView tv_edu1_start_time,tv_edu1_end_time,
            tv_edu2_start_time,tv_edu2_end_time,
            tv_edu3_start_time,tv_edu3_end_time;
    LinearLayout add_edu;
    TextView tv_edu1_delete,tv_edu2_delete,tv_edu3_delete;
    /**
     * Number of visible education slots, kept between 0 and 3 by addEducation, deleteEducation and
     * initialPrifile. Its start value of 1 matches the one empty entry a new record gets.
     */
    int eduNum=1;

    Calendar calendar;
    String type, no, name;
    /**
     * Today's date, captured once in initialTitle; every date picker opens on it rather than on
     * the date already shown.
     */
    int year, month, day;
    /**
     * Request codes that onActivityResult uses to tell the gallery pick, the camera shot and the
     * crop result apart.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESIZE_REQUEST_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialTitle has already been called by the time bindView runs, so the date listeners
        // can use year, month and day, and initialPrifile can use type.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_prifile);
        initialTitle();
        bindView();
        initialPrifile();
    }

    /**
     * Looks up every widget and attaches its listener. The many date, choice and fold handlers
     * follow the same pattern, each writing back into its own view.
     */
    protected void bindView() {
        add_edu=(LinearLayout)findViewById(R.id.edit_prifile_add_education);
        add_edu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addEducation();
            }
        });
        headPic = (ImageView) findViewById(R.id.edit_prifile_headpic);
        tv_change_head_pic = (TextView) findViewById(R.id.edit_prifile_change_headpic);
        tv_change_head_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two menu entries become list positions 0 (gallery) and 1 (camera), which are
                // passed to bottom_pic_Handler as the message "what".
                ArrayList<String> list = new ArrayList<>();
                list.add("从相册选择");
                list.add("拍照");
                // A new dialog is built on each tap and kept in picDialogPlus, so the handler can
                // dismiss the one currently shown.
                picDialogPlus = DialogPlus.newDialog(EditPrifileActivity.this)
                        .setAdapter(new ArrayAdapter<>(EditPrifileActivity.this, R.layout.bottom_menu_text, list))
                        .setCancelable(true)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                if (position == 0) {
                                    bottom_pic_Handler.sendEmptyMessage(0);
                                } else if (position == 1) {
                                    bottom_pic_Handler.sendEmptyMessage(1);
                                }
                            }
                        }).create();
                picDialogPlus.show();
            }
        });
        edu1=(RelativeLayout) findViewById(R.id.edit_prifile_edu1);
        edu2=(RelativeLayout) findViewById(R.id.edit_prifile_edu2);
        edu3=(RelativeLayout) findViewById(R.id.edit_prifile_edu3);
        prifileList = ComParams.PrifileList;

        et_note = (EditText) findViewById(R.id.edit_prifile_note);
        et_title = (EditText) findViewById(R.id.edit_prifile_title);
        et_name = (EditText) findViewById(R.id.edit_prifile_name);
        et_major = (EditText) findViewById(R.id.edit_prifile_major);
        et_research_area = (EditText) findViewById(R.id.edit_prifile_research_area);
        et_phone = (EditText) findViewById(R.id.edit_prifile_phone);
        et_email = (EditText) findViewById(R.id.edit_prifile_email);
        et_address = (EditText) findViewById(R.id.edit_prifile_address);

        edu1_school=(EditText)findViewById(R.id.edit_prifile_edu1_school);
        edu1_major=(EditText)findViewById(R.id.edit_prifile_edu1_major);
        edu1_degree=(EditText)findViewById(R.id.edit_prifile_edu1_degree);

        edu2_school=(EditText)findViewById(R.id.edit_prifile_edu2_school);
        edu2_major=(EditText)findViewById(R.id.edit_prifile_edu2_major);
        edu2_degree=(EditText)findViewById(R.id.edit_prifile_edu2_degree);

        edu3_school=(EditText)findViewById(R.id.edit_prifile_edu3_school);
        edu3_major=(EditText)findViewById(R.id.edit_prifile_edu3_major);
        edu3_degree=(EditText)findViewById(R.id.edit_prifile_edu3_degree);

        et_skill = (EditText) findViewById(R.id.edit_prifile_skill);
        et_protect = (EditText) findViewById(R.id.edit_prifile_protect);
        et_experience = (EditText) findViewById(R.id.edit_prifile_experience);
        et_group_work = (EditText) findViewById(R.id.edit_prifile_group_work);
        et_adward = (EditText) findViewById(R.id.edit_prifile_adward);

        tv_birthday = (TextView) findViewById(R.id.edit_prifile_birthday);
        // The hint is underlined through Html.fromHtml, matching the underlined text these pickers
        // set later. getText stays empty until a value is chosen, which inputVaild relies on.
        tv_birthday.setHint(Html.fromHtml("<u>选择生日</u>"));
        tv_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the stored current date. The dialog is kept in the shared
                // datePickerDialog field, which every date field reuses.
                datePickerDialog = new DatePickerDialog(EditPrifileActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, so one is added: a monthOfYear
                                // of 2 is written as month 3 in the year-month-day label.
                                String date = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日";
                                tv_birthday.setText(Html.fromHtml("<u>" + date + "</u>"));
                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });
        tv_sex = (TextView) findViewById(R.id.tv_prifile_sex);
        tv_sex.setHint(Html.fromHtml("<u>选择性别</u>"));
        tv_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen label is written as is. SavePrifile later maps the first label to "0"
                // and the second to "1"; initialPrifile maps them back.
                final String[] sexes = {"男", "女"};
                AlertDialog.Builder builder = new AlertDialog.Builder(EditPrifileActivity.this);
                builder.setTitle("性别");
                builder.setItems(sexes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        tv_sex.setText(Html.fromHtml("<u>" + sexes[i] + "</u>"));
                    }
                });
                builder.create().show();
            }
        });
        tv_status = (TextView) findViewById(R.id.edit_prifile_status);
        tv_status.setHint(Html.fromHtml("<u>选择政治面貌</u>"));
        tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen option's text itself is stored and sent, unlike sex, which is sent as
                // a code.
                final String[] status = {"群众", "共青团员", "共产党员"};
                AlertDialog.Builder builder = new AlertDialog.Builder(EditPrifileActivity.this);
                builder.setTitle("政治面貌");
                builder.setItems(status, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        tv_status.setText(Html.fromHtml("<u>" + status[i] + "</u>"));
                    }
                });
                builder.create().show();
            }
        });
        tv_education = (TextView) findViewById(R.id.edit_prifile_education);
        tv_education.setHint(Html.fromHtml("<u>选择学历</u>"));
        tv_education.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] educations = {"本科", "硕士", "博士"};
                AlertDialog.Builder builder = new AlertDialog.Builder(EditPrifileActivity.this);
                builder.setTitle("学历");
                builder.setItems(educations, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        tv_education.setText(Html.fromHtml("<u>" + educations[i] + "</u>"));
                    }
                });
                builder.create().show();
            }
        });

        // The start and end pickers for slots 1–3 below repeat the birthday picker, each writing
        // an underlined date into its own TextView.
        tv_edu1_start_time=(TextView) findViewById(R.id.tv_prifile_edu1_start_time);
        tv_edu1_start_time.setHint(Html.fromHtml("<u>开始时间</u>"));
        tv_edu1_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog = new DatePickerDialog(EditPrifileActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                String date = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日";
                                tv_edu1_start_time.setText(Html.fromHtml("<u>" + date + "</u>"));
                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        tv_edu1_end_time=(TextView)findViewById(R.id.tv_prifile_edu1_end_time);
        tv_edu1_end_time.setHint(Html.fromHtml("<u>结束时间</u>"));
        tv_edu1_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog = new DatePickerDialog(EditPrifileActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                String date = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日";
                                tv_edu1_end_time.setText(Html.fromHtml("<u>" + date + "</u>"));
                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        // Each delete link passes its own slot number, 1 to 3, to deleteEducation, which shifts
        // the later slots up.
        tv_edu1_delete=(TextView)findViewById(R.id.edit_prifile_edu1_delete);
        tv_edu1_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteEducation(1);
            }
        });

        tv_edu2_start_time=(TextView) findViewById(R.id.tv_prifile_edu2_start_time);
        tv_edu2_start_time.setHint(Html.fromHtml("<u>开始时间</u>"));
        tv_edu2_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog = new DatePickerDialog(EditPrifileActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                String date = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日";
                                tv_edu2_start_time.setText(Html.fromHtml("<u>" + date + "</u>"));
                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        tv_edu2_end_time=(TextView)findViewById(R.id.tv_prifile_edu2_end_time);
        tv_edu2_end_time.setHint(Html.fromHtml("<u>结束时间</u>"));
        tv_edu2_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog = new DatePickerDialog(EditPrifileActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                String date = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日";
                                tv_edu2_end_time.setText(Html.fromHtml("<u>" + date + "</u>"));
                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        tv_edu2_delete=(TextView)findViewById(R.id.edit_prifile_edu2_delete);
        tv_edu2_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteEducation(2);
            }
        });

        tv_edu3_start_time=(TextView)findViewById(R.id.tv_prifile_edu3_start_time);
        tv_edu3_start_time.setHint(Html.fromHtml("<u>开始时间</u>"));
        tv_edu3_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog = new DatePickerDialog(EditPrifileActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                String date = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日";
                                tv_edu3_start_time.setText(Html.fromHtml("<u>" + date + "</u>"));
                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        tv_edu3_end_time=(TextView)findViewById(R.id.tv_prifile_edu3_end_time);
        tv_edu3_end_time.setHint(Html.fromHtml("<u>结束时间</u>"));
        tv_edu3_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog = new DatePickerDialog(EditPrifileActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                String date = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日";
                                tv_edu3_end_time.setText(Html.fromHtml("<u>" + date + "</u>"));
                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        tv_edu3_delete=(TextView)findViewById(R.id.edit_prifile_edu3_delete);
        tv_edu3_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteEducation(3);
            }
        });

        // Containers that the fold icons hide and show. Base info is a RelativeLayout and the
        // others are LinearLayouts, which matches the casts used here.
        ly_base_info = (RelativeLayout) findViewById(R.id.layout_base_info);
        ly_education = (LinearLayout) findViewById(R.id.layout_educaiton);
        ly_skill = (LinearLayout) findViewById(R.id.layout_skill);
        ly_protect = (LinearLayout) findViewById(R.id.layout_protect);
        ly_experience = (LinearLayout) findViewById(R.id.layout_experience);
        ly_group_work = (LinearLayout) findViewById(R.id.layout_group_work);
        ly_adward = (LinearLayout) findViewById(R.id.layout_adward);

        base_info_fold = (ImageView) findViewById(R.id.edit_prifile_base_info_fold);
        base_info_fold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the section: the flag, the icon resource and the visibility change
                // together. The else-if test matches every case the first branch does not, so it
                // acts as a plain else.
                if (show_base_info) {
                    show_base_info = false;
                    base_info_fold.setImageResource(R.drawable.prifile_unfold);
                    ly_base_info.setVisibility(View.GONE);
                } else if (show_base_info == false) {
                    show_base_info = true;
                    base_info_fold.setImageResource(R.drawable.prifile_fold);
                    ly_base_info.setVisibility(View.VISIBLE);
                }
            }
        });

        education_fold = (ImageView) findViewById(R.id.edit_prifile_education_fold);
        education_fold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (show_education) {
                    show_education = false;
                    education_fold.setImageResource(R.drawable.prifile_unfold);
                    ly_education.setVisibility(View.GONE);
                } else if (show_education == false) {
                    show_education = true;
                    education_fold.setImageResource(R.drawable.prifile_fold);
                    ly_education.setVisibility(View.VISIBLE);
                }
            }
        });

        skill_fold = (ImageView) findViewById(R.id.skill_fold);
        skill_fold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (show_skill) {
                    show_skill = false;
                    skill_fold.setImageResource(R.drawable.prifile_unfold);
                    ly_skill.setVisibility(View.GONE);
                } else if (show_skill == false) {
                    show_skill = true;
                    skill_fold.setImageResource(R.drawable.prifile_fold);
                    ly_skill.setVisibility(View.VISIBLE);
                }
            }
        });

        protect_fold = (ImageView) findViewById(R.id.protect_fold);
        protect_fold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (show_protect) {
                    show_protect = false;
                    protect_fold.setImageResource(R.drawable.prifile_unfold);
                    ly_protect.setVisibility(View.GONE);
                } else if (show_protect == false) {
                    show_protect = true;
                    protect_fold.setImageResource(R.drawable.prifile_fold);
                    ly_protect.setVisibility(View.VISIBLE);
                }
            }
        });

        experience_fold = (ImageView) findViewById(R.id.edit_prifile_experience_fold);
        experience_fold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (show_experience) {
                    show_experience = false;
                    experience_fold.setImageResource(R.drawable.prifile_unfold);
                    ly_experience.setVisibility(View.GONE);
                } else if (show_experience == false) {
                    show_experience = true;
                    experience_fold.setImageResource(R.drawable.prifile_fold);
                    ly_experience.setVisibility(View.VISIBLE);
                }
            }
        });

        group_work_fold = (ImageView) findViewById(R.id.edit_prifile_group_work_fold);
        group_work_fold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (show_group_work) {
                    show_group_work = false;
                    group_work_fold.setImageResource(R.drawable.prifile_unfold);
                    ly_group_work.setVisibility(View.GONE);
                } else if (show_group_work == false) {
                    show_group_work = true;
                    group_work_fold.setImageResource(R.drawable.prifile_fold);
                    ly_group_work.setVisibility(View.VISIBLE);
                }
            }
        });

        adward_fold = (ImageView) findViewById(R.id.edit_prifile_adward_fold);
        adward_fold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (show_adward) {
                    show_adward = false;
                    adward_fold.setImageResource(R.drawable.prifile_unfold);
                    ly_adward.setVisibility(View.GONE);
                } else if (show_adward == false) {
                    show_adward = true;
                    adward_fold.setImageResource(R.drawable.prifile_fold);
                    ly_adward.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sets the editing mode and the title bar. It must run before initialPrifile and before any
     * handler that touches bean.
     */
    protected void initialTitle() {
        type = getIntent().getStringExtra("type");
        no = getIntent().getStringExtra("no");
        // Only "0" and "1" assign bean. A new record gets one blank education entry, which lines
        // up with eduNum starting at 1.
        if (type.equals("0")) {
            bean = new PrifileBean();
            EducationBean Edubean = new EducationBean();
            Edubean.setStart_time("");
            Edubean.setEnd_time("");
            Edubean.setSchool("");
            Edubean.setDegree("");
            Edubean.setMajor("");
            List<EducationBean> list = new ArrayList<EducationBean>();
            list.add(Edubean);
            bean.setEducationList(list);
        } else if (type.equals("1")) {
            // "no" is parsed as an index into the shared ComParams.PrifileList, so the caller must
            // pass a valid position as a string.
            bean = ComParams.PrifileList.get(Integer.parseInt(no));
        }

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        setLeftimg(R.drawable.search_back);
        // The back and save icons get fixed pixel sizes, and the save icon also gets fixed
        // margins, by changing the layout params the base title class created.
        ViewGroup.LayoutParams layoutParams = leftimg.getLayoutParams();
        layoutParams.height = 500;
        layoutParams.width = 160;
        leftimg.setLayoutParams(layoutParams);
        setListenerAtLeftImg(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setRightimg(R.drawable.title_save);
        layoutParams = rightimg.getLayoutParams();
        layoutParams.width = 160;
        layoutParams.height = 50;
        rightimg.setLayoutParams(layoutParams);
        ((ViewGroup.MarginLayoutParams) rightimg.getLayoutParams()).topMargin = 38;
        ((ViewGroup.MarginLayoutParams) rightimg.getLayoutParams()).rightMargin = 8;
        setListenerAtRightImg(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SavePrifile();
            }
        });
    }

    /**
     * Progress dialog shown while a save request is pending; both response callbacks dismiss it.
     */
    AlertDialog saveDialog;

    /**
     * Does nothing unless inputVaild passes. Otherwise it builds a POST request, fills in the form
     * as JSON, enqueues the request and only then shows the progress dialog.
     */
    protected void SavePrifile() {
        if (inputVaild()) {
            String url = ComParams.URL + ComParams.EDIT_PRIFILE;
            BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    saveDialog.dismiss();
                    // HttpUtils.isSuccess decides whether the response counts as success; on
                    // failure the server's message is shown and the screen stays open, so the user
                    // can retry.
                    if (!HttpUtils.isSuccess(s)) {
                        ToastUtils.makeToast(HttpUtils.getErrorMsg(s));
                        return;
                    }
                    ToastUtils.makeToast("保存成功");
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    saveDialog.dismiss();
                    ToastUtils.makeToast(volleyError.getMessage());
                }
            });

            // The login phone number and password are read from the "UserInfo" cache, defaulting
            // to empty strings, and sent with each save.
            CacheUtils cacheUtils = new CacheUtils(this, "UserInfo");
            String phone = cacheUtils.getValue("phone", "");
            String pass = cacheUtils.getValue("pass", "");
            String str_prifile = "";
            JSONObject prifileObj = new JSONObject();
            try {
                prifileObj.put("prifile_name", et_note.getText().toString());
                prifileObj.put("title", et_title.getText().toString());
                // The record ID is taken from bean; the other values come from the widgets.
                prifileObj.put("ID", bean.getID());
                prifileObj.put("name", et_name.getText().toString());
                name = et_name.getText().toString();
                String sex = tv_sex.getText().toString();
                // The shown label is turned into the code the server uses: "男" becomes "0" and "女"
                // becomes "1". Any other text, including an empty one, is sent unchanged.
                if (sex.equals("男")) {
                    sex = "0";
                } else if (sex.equals("女")) {
                    sex = "1";
                }
                prifileObj.put("sex", sex);
                // str_prifile is still empty at this point, so the head picture is always
                // re-encoded from the bitmap now in headPic. That also covers a picture loaded by
                // initialPrifile without a new pick.
                if (str_prifile.equals("")) {
                    str_head = ImageUtils.img2str(((BitmapDrawable) headPic.getDrawable()).getBitmap());
                }

                prifileObj.put("headpic", str_head);

                prifileObj.put("birthday", tv_birthday.getText().toString());
                prifileObj.put("status", tv_status.getText().toString());
                prifileObj.put("education", tv_education.getText().toString());
                prifileObj.put("major", et_major.getText().toString());
                prifileObj.put("research_area", et_research_area.getText().toString());
                prifileObj.put("phone", et_phone.getText().toString());
                prifileObj.put("email", et_email.getText().toString());
                prifileObj.put("address", et_address.getText().toString());

                // Holds the visible education slots in slot order.
                List<JSONObject> educationList = new ArrayList<>();

                // The cases fall through, so slot 3 is added first and slots 2 and 1 are inserted
                // at index 0. With eduNum 3 the list ends as [slot1, slot2, slot3]; with 2 it is
                // [slot1, slot2]; with 0 it stays empty.
                switch (eduNum){
                    case 3:
                        JSONObject eduObj3 = new JSONObject();
                        eduObj3.put("start_time", tv_edu3_start_time.getText().toString());
                        eduObj3.put("end_time", tv_edu3_end_time.getText().toString());
                        eduObj3.put("major", edu3_major.getText().toString());
                        eduObj3.put("degree", edu3_degree.getText().toString());
                        eduObj3.put("school", edu3_school.getText().toString());
                        educationList.add(eduObj3);
                    case 2:
                        JSONObject eduObj2 = new JSONObject();
                        eduObj2.put("start_time", tv_edu2_start_time.getText().toString());
                        eduObj2.put("end_time", tv_edu2_end_time.getText().toString());
                        eduObj2.put("major", edu2_major.getText().toString());
                        eduObj2.put("degree", edu2_degree.getText().toString());
                        eduObj2.put("school", edu2_school.getText().toString());
                        educationList.add(0, eduObj2);
                    case 1:
                        JSONObject eduObj1 = new JSONObject();
                        eduObj1.put("start_time", tv_edu1_start_time.getText().toString());
                        eduObj1.put("end_time", tv_edu1_end_time.getText().toString());
                        eduObj1.put("major", edu1_major.getText().toString());
                        eduObj1.put("degree", edu1_degree.getText().toString());
                        eduObj1.put("school", edu1_school.getText().toString());
                        educationList.add(0, eduObj1);
                    default:break;
                }

                prifileObj.put("education_info", new JSONArray(educationList));
                prifileObj.put("skill", et_skill.getText().toString());
                // The server keys differ from the widget names here: et_protect is sent as
                // "match", et_experience as "practice" and et_adward as "award".
                prifileObj.put("match", et_protect.getText().toString());
                prifileObj.put("practice", et_experience.getText().toString());
                prifileObj.put("group_work", et_group_work.getText().toString());
                prifileObj.put("award", et_adward.getText().toString());
                str_prifile = prifileObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request carries four named values: credentials, the mode "type" ("0" new, "1"
            // edit) and the whole record as one JSON string.
            FourValueParams params = new FourValueParams("phoneNum", phone, "password", pass, "type", type, "prifile", str_prifile);
            request.setParams(params);
            HttpUtils.addRequestQueue(this, request);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("正在保存...");
            saveDialog = builder.create();
            saveDialog.show();
        }
    }

    /**
     * Only in edit mode fills the widgets, reading from ComParams.Edited_Prifile, a separate
     * static from the list entry that initialTitle stored in bean.
     */
    protected void initialPrifile() {
        if (type.equals("1")) {
            PrifileBean bean = ComParams.Edited_Prifile;
            et_note.setText(bean.getPrifile_name());
            et_title.setText(bean.getTitle());
            et_name.setText(bean.getName());
            // Reverses the sex coding used when saving. A code other than "0" or "1" leaves the
            // field empty, so validation then fails until a sex is chosen.
            if (bean.getSex().equals("0")) {
                tv_sex.setText(Html.fromHtml("<u>男</u>"));
            } else if (bean.getSex().equals("1")) {
                tv_sex.setText(Html.fromHtml("<u>女</u>"));
            }
            tv_birthday.setText(Html.fromHtml("<u>" + bean.getBirthday() + "</u>"));
            tv_status.setText(Html.fromHtml("<u>" + bean.getStatus() + "</u>"));
            tv_education.setText(Html.fromHtml("<u>" + bean.getEducation() + "</u>"));
            et_major.setText(bean.getMajor());
            et_research_area.setText(bean.getResearch_area());
            et_phone.setText(bean.getPhone());
            et_email.setText(bean.getEmail());
            et_address.setText(bean.getAddress());
            // The stored head picture string is decoded back to a bitmap with ImageUtils.str2img,
            // so the re-encoding in SavePrifile has a drawable to read.
            headPic.setImageBitmap(ImageUtils.str2img(bean.getHeadPic()));
            List<EducationBean> eduList=bean.getEducationList();
            // Shows as many slots as there are entries and syncs eduNum to that count, so
            // validation and saving cover exactly those slots.
            showEducation(eduList.size());
            eduNum=eduList.size();
            int length=eduList.size();
            // The cases fall through so that N entries fill slots N down to 1; for example, a
            // length of 2 fills slot 2 from index 1 and then slot 1 from index 0. A length above 3
            // matches no case and fills no slot.
            switch (length){
                case 3:
                    tv_edu3_start_time.setText(Html.fromHtml("<u>" + eduList.get(2).getStart_time() + "</u>"));
                    tv_edu3_end_time.setText(Html.fromHtml("<u>" + eduList.get(2).getEnd_time() + "</u>"));
                    edu3_school.setText(eduList.get(2).getSchool());
                    edu3_degree.setText(eduList.get(2).getDegree());
                    edu3_major.setText(eduList.get(2).getMajor());
                case 2:
                    tv_edu2_start_time.setText(Html.fromHtml("<u>" + eduList.get(1).getStart_time() + "</u>"));
                    tv_edu2_end_time.setText(Html.fromHtml("<u>" + eduList.get(1).getEnd_time() + "</u>"));
                    edu2_school.setText(eduList.get(1).getSchool());
                    edu2_degree.setText(eduList.get(1).getDegree());
                    edu2_major.setText(eduList.get(1).getMajor());
                case 1:
                    tv_edu1_start_time.setText(Html.fromHtml("<u>" + eduList.get(0).getStart_time() + "</u>"));
                    tv_edu1_end_time.setText(Html.fromHtml("<u>" + eduList.get(0).getEnd_time() + "</u>"));
                    edu1_school.setText(eduList.get(0).getSchool());
                    edu1_degree.setText(eduList.get(0).getDegree());
                    edu1_major.setText(eduList.get(0).getMajor());
                    break;
                default:break;
            }
            et_skill.setText(bean.getSkill());
            et_protect.setText(bean.getProject());
            et_experience.setText(bean.getExperience());
            et_group_work.setText(bean.getGroup_work());
            et_adward.setText(bean.getAdward());
        }
    }

    /**
     * Hides all three slots and then, by falling through, shows slots 1 to num. For example, num 2
     * shows edu2 and edu1, and 0 or any other value leaves all three hidden.
     */
    protected void showEducation(int num){
        edu1.setVisibility(View.GONE);
        edu2.setVisibility(View.GONE);
        edu3.setVisibility(View.GONE);
        switch (num){
            case 3:
                edu3.setVisibility(View.VISIBLE);
            case 2:
                edu2.setVisibility(View.VISIBLE);
            case 1:
                edu1.setVisibility(View.VISIBLE);
                break;
            default:break;
        }
    }

    /**
     * Removes slot "no" and moves the later slots up, using bean's education list as a snapshot of
     * all three slots.
     */
    protected void deleteEducation(int no){
        // The snapshot always holds three entries, one per slot, whether or not the slot is
        // visible. That way, removing index no-1 keeps the remaining entries in slot order.
        saveEduToBean();
        // Clears the deleted slot's widgets.
        switch (no){
            case 1:
                tv_edu1_start_time.setText("");
                tv_edu1_end_time.setText("");
                edu1_school.setText("");
                edu1_major.setText("");
                edu1_degree.setText("");
                break;
            case 2:
                tv_edu2_start_time.setText("");
                tv_edu2_end_time.setText("");
                edu2_school.setText("");
                edu2_major.setText("");
                edu2_degree.setText("");
                break;
            case 3:
                tv_edu3_start_time.setText("");
                tv_edu3_end_time.setText("");
                edu3_school.setText("");
                edu3_major.setText("");
                edu3_degree.setText("");
                break;
            default:break;
        }
        // Clears the last visible slot, which is left empty once the later slots have moved up.
        switch (eduNum){
            case 2:
                tv_edu2_start_time.setText("");
                tv_edu2_end_time.setText("");
                edu2_school.setText("");
                edu2_major.setText("");
                edu2_degree.setText("");
                break;
            case 3:
                tv_edu3_start_time.setText("");
                tv_edu3_end_time.setText("");
                edu3_school.setText("");
                edu3_major.setText("");
                edu3_degree.setText("");
                break;
            default:break;

        }
        // Trace with eduNum 3, deleting slot 2: the snapshot [A,B,C] becomes [A,C], and eduNum
        // becomes 2.
        bean.getEducationList().remove(no-1);
        eduNum--;
        // The three-entry snapshot minus one always leaves two entries. So case 2 runs and falls
        // into case 1: slot 2 gets C and slot 1 gets A. The dates are written back without the
        // underline markup.
        switch (bean.getEducationList().size()){
            case 3:
                break;
            case 2:
                tv_edu2_start_time.setText(bean.getEducationList().get(1).getStart_time());
                tv_edu2_end_time.setText(bean.getEducationList().get(1).getEnd_time());
                edu2_school.setText(bean.getEducationList().get(1).getSchool());
                edu2_major.setText(bean.getEducationList().get(1).getMajor());
                edu2_degree.setText(bean.getEducationList().get(1).getDegree());
            case 1:
                tv_edu1_start_time.setText(bean.getEducationList().get(0).getStart_time());
                tv_edu1_end_time.setText(bean.getEducationList().get(0).getEnd_time());
                edu1_school.setText(bean.getEducationList().get(0).getSchool());
                edu1_major.setText(bean.getEducationList().get(0).getMajor());
                edu1_degree.setText(bean.getEducationList().get(0).getDegree());
                break;
            default:break;
        }
        // Hides the slots beyond the new count, including the one just cleared.
        showEducation(eduNum);
    }

    /**
     * Replaces bean's education list with three entries copied from the widget text of slots 1 to
     * 3, as deleteEducation needs.
     */
    public void saveEduToBean(){
        List<EducationBean> list=new ArrayList<>();
        EducationBean edu1=new EducationBean();
        edu1.setStart_time(tv_edu1_start_time.getText().toString());
        edu1.setEnd_time(tv_edu1_end_time.getText().toString());
        edu1.setSchool(edu1_school.getText().toString());
        edu1.setMajor(edu1_major.getText().toString());
        edu1.setDegree(edu1_degree.getText().toString());

        EducationBean edu2=new EducationBean();
        edu2.setStart_time(tv_edu2_start_time.getText().toString());
        edu2.setEnd_time(tv_edu2_end_time.getText().toString());
        edu2.setSchool(edu2_school.getText().toString());
        edu2.setMajor(edu2_major.getText().toString());
        edu2.setDegree(edu2_degree.getText().toString());

        EducationBean edu3=new EducationBean();
        edu3.setStart_time(tv_edu3_start_time.getText().toString());
        edu3.setEnd_time(tv_edu3_end_time.getText().toString());
        edu3.setSchool(edu3_school.getText().toString());
        edu3.setMajor(edu3_major.getText().toString());
        edu3.setDegree(edu3_degree.getText().toString());

        list.add(edu1);
        list.add(edu2);
        list.add(edu3);
        bean.setEducationList(list);
    }

    /**
     * Shows one more slot up to a maximum of three; at three it only shows a toast. The new slot
     * shows whatever its widgets already contain, which deleteEducation has emptied for any slot
     * it freed.
     */
    protected void addEducation(){
        if (eduNum==3){
            ToastUtils.makeToast("最多添加三条教育信息");
        }
        else{
            eduNum++;
            showEducation(eduNum);
            EducationBean Edubean = new EducationBean();
            Edubean.setStart_time("");
            Edubean.setEnd_time("");
            Edubean.setSchool("");
            Edubean.setDegree("");
            Edubean.setMajor("");
            // Keeps bean's education list one entry per shown slot; it is appended to, not rebuilt
            // from, the widgets.
            bean.getEducationList().add(Edubean);
        }
    }

    /**
     * Returns true only when every check passes. Each failed check shows the same "complete your
     * résumé" toast and returns false. The checks run in order: head picture, every single-value
     * field, at least one education slot, then each visible slot's five fields.
     */
    protected boolean inputVaild() {
        boolean flag = false;
        Drawable icon=headPic.getDrawable();
        // A null drawable means no head picture has been set. The cast in SavePrifile also needs
        // this drawable to be a BitmapDrawable.
        if (icon==null) {
            ToastUtils.makeToast("请完善简历信息");
        } else if (et_note.getText().toString().equals("")
                || et_title.getText().toString().equals("")
                || et_name.getText().toString().equals("")
                || tv_sex.getText().toString().equals("")
                || tv_birthday.getText().toString().equals("")
                || tv_status.getText().toString().equals("")
                || tv_education.getText().toString().equals("")
                || et_major.getText().toString().equals("")
                || et_research_area.getText().toString().equals("")
                || et_phone.getText().toString().equals("")
                || et_email.getText().toString().equals("")
                || et_address.getText().toString().equals("")
                || et_skill.getText().toString().equals("")
                || et_protect.getText().toString().equals("")
                || et_experience.getText().toString().equals("")
                || et_group_work.getText().toString().equals("")
                || et_adward.getText().toString().equals("")) {
            ToastUtils.makeToast("请完善简历信息");
        } else if (eduNum==0){
            ToastUtils.makeToast("请完善简历信息");
        } else if ((eduNum==1||eduNum==2||eduNum==3)&&(tv_edu1_start_time.getText().toString().equals("")
                ||tv_edu1_end_time.getText().toString().equals("")
                ||edu1_major.getText().toString().equals("")
                ||edu1_school.getText().toString().equals("")
                ||edu1_degree.getText().toString().equals(""))){
            ToastUtils.makeToast("请完善简历信息");
        } else if ((eduNum==2||eduNum==3)&&(tv_edu2_start_time.getText().toString().equals("")
                ||tv_edu2_end_time.getText().toString().equals("")
                ||edu2_major.getText().toString().equals("")
                ||edu2_school.getText().toString().equals("")
                ||edu2_degree.getText().toString().equals(""))){
            ToastUtils.makeToast("请完善简历信息");
        } else if ((eduNum==3)&&(tv_edu3_start_time.getText().toString().equals("")
                ||tv_edu3_end_time.getText().toString().equals("")
                ||edu3_major.getText().toString().equals("")
                ||edu3_school.getText().toString().equals("")
                ||edu3_degree.getText().toString().equals(""))){
            ToastUtils.makeToast("请完善简历信息");
        }
        else{
            flag = true;
        }
        return flag;
    }

    /**
     * Receives the menu choice from the picture dialog as the message "what": 0 opens an image
     * picker, 1 the camera. Both results come back through onActivityResult.
     */
    Handler bottom_pic_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, IMAGE_REQUEST_CODE);
            } else if (msg.what == 1) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_VIDEO_QUALITY 0 is passed to the camera intent. Because no output file is
                // given, the camera returns its picture as a bitmap in the result's "data" extra.
                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            }
            // The dialog is dismissed after the intent is started. picDialogPlus is set here
            // because messages are sent only from that dialog's item clicks.
            picDialogPlus.dismiss();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled pick, are ignored.
        // super.onActivityResult is called only on this path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // A gallery pick is not used directly: its Uri is sent to the crop step, whose
                    // result arrives under RESIZE_REQUEST_CODE.
                    getImage(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera's "data" bitmap is shown and encoded at once, with no crop step.
                    Bitmap photo = data.getParcelableExtra("data");
                    headPic.setImageBitmap(photo);
                    str_head = ImageUtils.img2str(photo);
                    break;
                case RESIZE_REQUEST_CODE:
                    if (data != null) {
                        try {
                            updateResizeImage(data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Takes the cropped bitmap from the "data" extra, which getImage requested with return-data,
     * and updates str_head and the ImageView together. Missing extras leave both unchanged.
     */
    private void updateResizeImage(Intent data) throws IOException {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            str_head = ImageUtils.img2str(bitmap);
            headPic.setImageBitmap(bitmap);
        }
    }

    /**
     * Starts the system crop action on the picked image with a 1:1 aspect and a 150 by 150 output.
     * return-data asks for the bitmap in the result intent instead of a file.
     */
    private void getImage(Uri uri) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }
}
