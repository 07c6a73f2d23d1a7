/*
 * Expandable-list adapter over a list of InterventionGroup. Each group row shows its header title
 * and child count, and each child row is an intervention card. The groups list is assigned from
 * outside after construction. getChildrenCount returns 0 while it is null, but the other accessors
 * need it set. getPositionForSection turns the letter index into a group position by matching the
 * first letter of each flagged header title.
 */
package fr.cytelix.solica.interventions.timeline.grouped;

import letterindex.LetterAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.binding.InterventionItemBinding;
import app.ui.binding.TextPairBinding;

import fr.cytelix.solica.interventions.process.components.pdf.PdfClickListener;
import fr.cytelix.solica.interventions.timeline.InterventionCardViewHolder;
import fr.cytelix.solica.model.Intervention;
import fr.cytelix.solica.model.User;

import app.model.TitledFlag;

import listener.EntitySelectionListener;

import java.util.List;
import java.util.Locale;

public final class GroupedTimelineAdapter extends LetterAdapter {

	/**
	 * Holds InterventionGroup elements. Every accessor casts its entries to that type.
	 */
	public List groups;
	public final LayoutInflater inflater;
	public final EntitySelectionListener listener;
	public final User user;

	public GroupedTimelineAdapter(Context context, InterventionGroupedFragment masterFragment, User currentUser) {
		inflater = LayoutInflater.from(context);
		listener = masterFragment;
		user = currentUser;
	}

	@Override
	public int getPositionForSection(int section) {
		/**
		 * Section are typically characters within the alphabet.
		 * (Eg: 1 -> A; 2 -> B, etc.)
		 */
		char sectionChar = (char) (64 + section);
		// Example: section 3 gives 'C' (64 + 3), so a flagged group titled "chantier" matches and
		// its index is returned. Unflagged groups and empty titles are skipped, and -1 means no
		// group matches.
		for (int i = 0; i < groups.size(); i++) {
			InterventionGroup group = (InterventionGroup) groups.get(i);
			TitledFlag header = group.header;
			if (header.getFlag()) {
				String title = header.getTitle();
				if (!TextUtils.isEmpty(title) && sectionChar == title.toUpperCase().charAt(0)) return i;
			}
		}
		return -1;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (Intervention) ((InterventionGroup) groups.get(groupPosition)).interventions.get(childPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Intervention intervention = (Intervention) ((InterventionGroup) groups.get(groupPosition)).interventions.get(childPosition);

		InterventionItemBinding itemBinding;
		if (convertView == null) {
			itemBinding = InterventionItemBinding.bind(inflater.inflate(2131558495, parent, false));
		}
		else {
			// A recycled row is rebound instead of inflating a new layout.
			itemBinding = InterventionItemBinding.bind(convertView);
		}

		InterventionCardViewHolder holder = new InterventionCardViewHolder(itemBinding);

		holder.bindIntervention(intervention, true, user);

		// A new listener is set on every bind, so a recycled card never keeps the previous row's
		// intervention.
		PdfClickListener listener = new PdfClickListener(3, this, intervention);
		holder.getBinding().card.setOnClickListener(listener);
		return itemBinding.root;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groups == null) {
			return 0;
		}

		return ((InterventionGroup) groups.get(groupPosition)).interventions.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ((InterventionGroup) groups.get(groupPosition)).header;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TitledFlag header = ((InterventionGroup) groups.get(groupPosition)).header;

		int count = getChildrenCount(groupPosition);

		TextPairBinding binding;
		if (convertView == null) {
			binding = TextPairBinding.bindTexts(inflater.inflate(2131558660, parent, false));
		}
		else {
			binding = TextPairBinding.bindTexts(convertView);
		}

		binding.secondText.setText(header.getTitle());
		TextView textView = binding.firstText;
		// A group with 0 children shows only its title. A count of 12 shows "12", formatted with
		// the default locale.
		if (count > 0) {
			textView.setText(String.format(Locale.getDefault(), "%d", count));
		}
		else {
			textView.setText((CharSequence) null);
		}

		return binding.root;
	}
}
