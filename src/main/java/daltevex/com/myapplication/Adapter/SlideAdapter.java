/*
 * Feeds a SlideListView with one swipeable row per PrifileBean in the given list. getView fills
 * the row with the bean's personal fields, up to three education entries and several free-text
 * sections, then wires three buttons. Edit stores the bean in ComParams.Edited_Prifile and opens
 * EditPrifileActivity. Delete sends a request through HttpUtils and removes the item from the
 * list. Fold calls changeVisibility, which works only through the ViewHolder that getView stores
 * as the row's tag.
 */
package daltevex.com.myapplication.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.roamer.slidelistview.SlideBaseAdapter;
import com.roamer.slidelistview.SlideListView;

import java.util.List;

import daltevex.com.myapplication.Activity.EditPrifileActivity;
import daltevex.com.myapplication.Bean.EducationBean;
import daltevex.com.myapplication.Bean.PrifileBean;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.ImageUtils;

public class SlideAdapter extends SlideBaseAdapter {
    /**
     * Rows are read from this list by index. It is the same List object the caller passed in, so
     * the remove in the delete listener also shrinks the caller's list. A null list throws on the
     * first getCount.
     */
    private List<PrifileBean> mData;
    /**
     * Used to build and start the edit Intent, and passed along with the delete request.
     */
    private Context context;

    public SlideAdapter(Context context,List<PrifileBean> data){
        super(context);
        mData=data;
        this.context=context;
    }





    /**
     * Returns whatever SlideBaseAdapter chooses for this position; nothing here changes it.
     */
    @Override
    public SlideListView.SlideMode getSlideModeInPosition(int position) {
        return super.getSlideModeInPosition(position);
    }

    /**
     * All three layout ids ignore position, so every row uses the same front, left-back and
     * right-back layouts.
     */
    @Override
    public int getFrontViewId(int position) {
        return R.layout.row_front_view;
    }

    @Override
    public int getLeftBackViewId(int position) {
        return R.layout.row_left_back_view;
    }

    @Override
    public int getRightBackViewId(int position) {
        return R.layout.row_right_back_view;
    }

    /**
     * Even positions report type 0 and odd ones type 1. For example, positions 0, 2 and 4 share
     * type 0 and position 3 gets type 1, so a recycled convertView is only handed to a row of the
     * same parity. The values must stay below the count of 2 returned by getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        return position % 2 == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * The id is the row index, so after a deletion the items below it move up and take new ids.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PrifileBean bean = mData.get(position);
        // A new row is built only when no recycled view is passed in. A recycled row still carries
        // the previous item's text and visibility, so every field that can differ has to be set
        // again below.
        if (convertView == null) {
            convertView = createConvertView(position);
        }
        // The holder is replaced on each bind and stored as the tag further down, so
        // changeVisibility always sees the views of the current row.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.edit = (ImageView) convertView.findViewById(R.id.prifile_edit);
        viewHolder.delete = (ImageView) convertView.findViewById(R.id.prifile_delete);
        viewHolder.detail=(LinearLayout) convertView.findViewById(R.id.prifile_detail);
        viewHolder.fold=(ImageView) convertView.findViewById(R.id.prifile_fold);
        viewHolder.head=(ImageView) convertView.findViewById(R.id.prifile_head);
        // The head picture is held as a string and turned into a Bitmap by ImageUtils before
        // display.
        String str_img=bean.getHeadPic();
        Bitmap bitmap= ImageUtils.str2img(str_img);
        viewHolder.head.setImageBitmap(bitmap);
        viewHolder.title=(TextView)convertView.findViewById(R.id.prifile_title);
        viewHolder.title.setText(bean.getTitle());
        viewHolder.note=(TextView)convertView.findViewById(R.id.prifile_note);
        viewHolder.note.setText(bean.getPrifile_name());
        viewHolder.name=(TextView)convertView.findViewById(R.id.prifile_name);
        // Each field shows a fixed label followed by the value. Java string concatenation turns a
        // null value into the text null, e.g. 姓名:null.
        viewHolder.name.setText("姓名:"+bean.getName());
        viewHolder.sex=(TextView)convertView.findViewById(R.id.prifile_sex);
        // Sex code "0" shows 男 and "1" shows 女. Any other value leaves the row's earlier text, and
        // a null code throws here.
        if(bean.getSex().equals("0")){
            viewHolder.sex.setText("性别:"+"男");
        }
        else if(bean.getSex().equals("1")){
            viewHolder.sex.setText("性别:"+"女");
        }
        viewHolder.birthday=(TextView)convertView.findViewById(R.id.prifile_birthday);
        viewHolder.birthday.setText("生日:"+bean.getBirthday());
        viewHolder.status=(TextView)convertView.findViewById(R.id.prifile_status);
        viewHolder.status.setText("政治面貌:"+bean.getStatus());
        viewHolder.education=(TextView)convertView.findViewById(R.id.prifile_education);
        viewHolder.education.setText("学历:"+bean.getEducation());
        viewHolder.major=(TextView)convertView.findViewById(R.id.prifile_major);
        viewHolder.major.setText("专业:"+bean.getMajor());
        viewHolder.research_area=(TextView)convertView.findViewById(R.id.prifile_research_area);
        viewHolder.research_area.setText("研究方向:"+bean.getResearch_area());
        viewHolder.phone=(TextView)convertView.findViewById(R.id.prifile_phone);
        viewHolder.phone.setText("电话:"+bean.getPhone());
        viewHolder.email=(TextView)convertView.findViewById(R.id.prifile_email);
        viewHolder.email.setText("邮箱:"+bean.getEmail());
        viewHolder.address=(TextView)convertView.findViewById(R.id.prifile_address);
        viewHolder.address.setText("通讯地址:"+bean.getAddress());
        // The size of the education list picks which education blocks are filled and hidden. All
        // three are shown first, since a recycled row may have hidden some; a list with more than
        // three entries matches no branch, so all three blocks stay shown.
        convertView.findViewById(R.id.prifile_edu1).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.prifile_edu2).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.prifile_edu3).setVisibility(View.VISIBLE);
        // With exactly three entries, the third block is filled from index 2, and the later checks
        // fill blocks two and one.
        if(bean.getEducationList()!=null&&bean.getEducationList().size()==3) {
            viewHolder.edu3_time = (TextView) convertView.findViewById(R.id.prifile_edu3_time);
            // The time shows start and end joined by a hyphen, so start A and end B give 时间:A-B.
            viewHolder.edu3_time.setText("时间:" + bean.getEducationList().get(2).getStart_time() + "-" + bean.getEducationList().get(2).getEnd_time());
            viewHolder.edu3_school = (TextView) convertView.findViewById(R.id.prifile_edu3_school);
            viewHolder.edu3_school.setText("学校:" + bean.getEducationList().get(2).getSchool());
            viewHolder.edu3_major = (TextView) convertView.findViewById(R.id.prifile_edu3_major);
            viewHolder.edu3_major.setText("专业:" + bean.getEducationList().get(2).getMajor());
            viewHolder.edu3_degree = (TextView) convertView.findViewById(R.id.prifile_edu3_degree);
            viewHolder.edu3_degree.setText("学位:" + bean.getEducationList().get(2).getDegree());
        }
        // With exactly two entries, block three is hidden. The size-3 check was skipped, so block
        // two is then filled from index 1 and block one from index 0, and the size-1 and empty
        // checks are skipped.
        if(bean.getEducationList()!=null&&bean.getEducationList().size()==2) {
            viewHolder.edu3=(LinearLayout) convertView.findViewById(R.id.prifile_edu3);
            viewHolder.edu3.setVisibility(View.GONE);
        }
        // With two or three entries the second block is filled.
        if(bean.getEducationList()!=null&&(bean.getEducationList().size()==2||bean.getEducationList().size()==3)) {
            viewHolder.edu2_time = (TextView) convertView.findViewById(R.id.prifile_edu2_time);
            viewHolder.edu2_time.setText("时间:" + bean.getEducationList().get(1).getStart_time() + "-" + bean.getEducationList().get(1).getEnd_time());
            viewHolder.edu2_school = (TextView) convertView.findViewById(R.id.prifile_edu2_school);
            viewHolder.edu2_school.setText("学校:" + bean.getEducationList().get(1).getSchool());
            viewHolder.edu2_major = (TextView) convertView.findViewById(R.id.prifile_edu2_major);
            viewHolder.edu2_major.setText("专业:" + bean.getEducationList().get(1).getMajor());
            viewHolder.edu2_degree = (TextView) convertView.findViewById(R.id.prifile_edu2_degree);
            viewHolder.edu2_degree.setText("学位:" + bean.getEducationList().get(1).getDegree());
        }
        // With exactly one entry, blocks two and three are hidden and only the first block is
        // filled below.
        if(bean.getEducationList()!=null&&bean.getEducationList().size()==1){
            viewHolder.edu3=(LinearLayout) convertView.findViewById(R.id.prifile_edu3);
            viewHolder.edu3.setVisibility(View.GONE);
            viewHolder.edu2=(LinearLayout) convertView.findViewById(R.id.prifile_edu2);
            viewHolder.edu2.setVisibility(View.GONE);
        }
        // With one to three entries the first block is filled.
        if(bean.getEducationList()!=null&&bean.getEducationList().size()>=1&&bean.getEducationList().size()<=3){
            viewHolder.edu1_time = (TextView) convertView.findViewById(R.id.prifile_edu1_time);
            viewHolder.edu1_time.setText("时间:" + bean.getEducationList().get(0).getStart_time() + "-" + bean.getEducationList().get(0).getEnd_time());
            viewHolder.edu1_school = (TextView) convertView.findViewById(R.id.prifile_edu1_school);
            viewHolder.edu1_school.setText("学校:" + bean.getEducationList().get(0).getSchool());
            viewHolder.edu1_major = (TextView) convertView.findViewById(R.id.prifile_edu1_major);
            viewHolder.edu1_major.setText("专业:" + bean.getEducationList().get(0).getMajor());
            viewHolder.edu1_degree = (TextView) convertView.findViewById(R.id.prifile_edu1_degree);
            viewHolder.edu1_degree.setText("学位:" + bean.getEducationList().get(0).getDegree());
        }
        // A null or empty list hides all three blocks and reads no entry, so index 0 is never
        // touched.
        if(bean.getEducationList()==null||bean.getEducationList().size()==0){
            viewHolder.edu3=(LinearLayout) convertView.findViewById(R.id.prifile_edu3);
            viewHolder.edu3.setVisibility(View.GONE);
            viewHolder.edu2=(LinearLayout) convertView.findViewById(R.id.prifile_edu2);
            viewHolder.edu2.setVisibility(View.GONE);
            viewHolder.edu1=(LinearLayout) convertView.findViewById(R.id.prifile_edu1);
            viewHolder.edu1.setVisibility(View.GONE);
        }
        // The free-text sections are set without labels, and the match view shows the project
        // text.
        viewHolder.skill=(TextView)convertView.findViewById(R.id.prifile_skill);
        viewHolder.skill.setText(bean.getSkill());
        viewHolder.match=(TextView)convertView.findViewById(R.id.prifile_match);
        viewHolder.match.setText(bean.getProject());
        viewHolder.experience=(TextView)convertView.findViewById(R.id.prifile_experience);
        viewHolder.experience.setText(bean.getExperience());
        viewHolder.group_work=(TextView)convertView.findViewById(R.id.prifile_group_work);
        viewHolder.group_work.setText(bean.getGroup_work());
        viewHolder.award=(TextView)convertView.findViewById(R.id.prifile_award);
        viewHolder.award.setText(bean.getAdward());
        // The holder is stored as the row's tag here, before any fold click can run, because
        // changeVisibility reads the views back from this tag.
        convertView.setTag(viewHolder);
        // Each button is null-checked because findViewById returns null when the row has no child
        // with that id.
        if (viewHolder.edit!= null) {
            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,EditPrifileActivity.class);
                    // The row index is sent as a String extra named no, and type is set to 1. The
                    // position is captured at bind time, and the rebind after a delete gives each
                    // row a listener with its new index.
                    intent.putExtra("no",position+"");
                    intent.putExtra("type","1");
                    // The bean is handed over through the static ComParams.Edited_Prifile field
                    // and not through the Intent. It is set before startActivity, so it is in
                    // place when the edit screen opens.
                    ComParams.Edited_Prifile=mData.get(position);
                    context.startActivity(intent);
                }
            });
        }
        if (viewHolder.delete!= null) {
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is sent with the index before the local remove. For example,
                    // deleting index 1 of three items sends 1, then the old third item moves to
                    // index 1, and notifyDataSetChanged rebinds the rows so their listeners
                    // capture the new indexes.
                    HttpUtils.deletePrifile(context,position);
                    mData.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
        if(viewHolder.fold!=null){
            // The row is copied into a final local because the anonymous listener can only capture
            // effectively final variables. The listener toggles the row it was bound to.
            final View finalConvertView = convertView;
            viewHolder.fold.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    changeVisibility(finalConvertView);
                }
            });
        }
        return convertView;
    }
    //折叠按钮点击事件
    public void changeVisibility(View view){
        // Reads the holder stored as the view's tag, so view must be a row already bound by
        // getView; otherwise the cast or the field access fails.
        ViewHolder viewHolder=(ViewHolder)view.getTag();
        // Only VISIBLE counts as open. GONE or INVISIBLE both open the section, and the icon is
        // swapped to match the new state.
        if(viewHolder.detail.getVisibility()==View.VISIBLE)
        {
            viewHolder.detail.setVisibility(View.GONE);
            viewHolder.fold.setImageResource(R.drawable.prifile_fold);
        }
        else{
            viewHolder.detail.setVisibility(View.VISIBLE);
            viewHolder.fold.setImageResource(R.drawable.prifile_unfold);
        }
    }

    /**
     * Holds the row's child views, found again on every getView, and is kept as the row's tag for
     * changeVisibility. The edu fields stay null unless their branch in getView ran.
     */
    class ViewHolder {
        LinearLayout detail;
        ImageView fold;
        ImageView edit;
        ImageView delete;
        ImageView head;
        TextView title;
        TextView name;
        TextView note;
        TextView sex;
        TextView birthday;
        TextView status;
        TextView education;
        TextView major;
        TextView research_area;
        TextView phone;
        TextView email;
        TextView address;
        TextView skill;
        TextView match;
        TextView experience;
        TextView group_work;
        TextView award;
        TextView edu1_time;
        TextView edu1_school;
        TextView edu1_major;
        TextView edu1_degree;
        TextView edu2_time;
        TextView edu2_school;
        TextView edu2_major;
        TextView edu2_degree;
        TextView edu3_time;
        TextView edu3_school;
        TextView edu3_major;
        TextView edu3_degree;
        LinearLayout edu1;
        LinearLayout edu2;
        LinearLayout edu3;
    }

}
