package com.google.firebase.icing;

public final class R {

  private R() {
  
  }

  public static final class id {

    private id() {
    
    }

    public static final int url = 0x7f0901e9;

    public static final int thing_proto = 0x7f0901c4;

    public static final int text2 = 0x7f0901bc;

    public static final int text1 = 0x7f0901bb;

    public static final int rfc822 = 0x7f090161;

    public static final int plain = 0x7f090155;

    public static final int omnibox_url_section = 0x7f090141;

    public static final int omnibox_title_section = 0x7f090140;

    public static final int match_global_nicknames = 0x7f090110;

    public static final int large_icon_uri = 0x7f0900ef;

    public static final int intent_extra_data = 0x7f0900e4;

    public static final int intent_data_id = 0x7f0900e3;

    public static final int intent_data = 0x7f0900e2;

    public static final int intent_activity = 0x7f0900e1;

    public static final int intent_action = 0x7f0900e0;

    public static final int instant_message = 0x7f0900df;

    public static final int index_entity_types = 0x7f0900dd;

    public static final int icon_uri = 0x7f0900cd;

    public static final int html = 0x7f0900c9;

    public static final int email = 0x7f090095;

    public static final int demote_rfc822_hostnames = 0x7f090087;

    public static final int demote_common_words = 0x7f090086;

    public static final int date = 0x7f09007d;

    public static final int contact = 0x7f090068;

  }

  public static final class attr {

    private attr() {
    
    }

    public static final int userInputValue = 0x7f040284;

    public static final int userInputTag = 0x7f040283;

    public static final int userInputSection = 0x7f040282;

    public static final int trimmable = 0x7f04027f;

    public static final int toAddressesSection = 0x7f040272;

    public static final int subsectionSeparator = 0x7f04021e;

    public static final int sourceClass = 0x7f04020b;

    public static final int settingsDescription = 0x7f0401fd;

    public static final int semanticallySearchable = 0x7f0401fc;

    public static final int schemaOrgType = 0x7f0401ea;

    public static final int schemaOrgProperty = 0x7f0401e9;

    public static final int sectionWeight = 0x7f0401f8;

    public static final int sectionType = 0x7f0401f7;

    public static final int sectionId = 0x7f0401f6;

    public static final int sectionFormat = 0x7f0401f5;

    public static final int sectionContent = 0x7f0401f4;

    public static final int searchLabel = 0x7f0401f2;

    public static final int searchEnabled = 0x7f0401ef;

    public static final int paramValue = 0x7f0401ce;

    public static final int paramName = 0x7f0401cd;

    public static final int perAccountTemplate = 0x7f0401d5;

    public static final int noIndex = 0x7f0401c2;

    public static final int inputEnabled = 0x7f04013e;

    public static final int indexPrefixes = 0x7f04013c;

    public static final int featureType = 0x7f040109;

    public static final int defaultIntentData = 0x7f0400dc;

    public static final int defaultIntentActivity = 0x7f0400db;

    public static final int defaultIntentAction = 0x7f0400da;

    public static final int documentMaxAgeSecs = 0x7f0400e7;

    public static final int corpusVersion = 0x7f0400b1;

    public static final int corpusId = 0x7f0400b0;

    public static final int contentProviderUri = 0x7f0400ab;

    public static final int allowShortcuts = 0x7f040026;

  }

  public static final class styleable {

    private styleable() {
    
    }

    public static final int AppDataSearch[] = new int[] {};

    public static final int Corpus[] = new int[] {
        0x7f0400ab, 0x7f0400b0, 0x7f0400b1, 0x7f0400e7, 0x7f0401d5,
        0x7f0401ea, 0x7f0401fc, 0x7f04027f
    };

    public static final int Corpus_schemaOrgType = 0x5;

    public static final int Corpus_semanticallySearchable = 0x6;

    public static final int Corpus_trimmable = 0x7;

    public static final int Corpus_contentProviderUri = 0x0;

    public static final int Corpus_corpusId = 0x1;

    public static final int Corpus_corpusVersion = 0x2;

    public static final int Corpus_documentMaxAgeSecs = 0x3;

    public static final int Corpus_perAccountTemplate = 0x4;

    public static final int FeatureParam[] = new int[] {
        0x7f0401cd, 0x7f0401ce
    };

    public static final int FeatureParam_paramValue = 0x1;

    public static final int FeatureParam_paramName = 0x0;

    public static final int GlobalSearchCorpus[] = new int[] {
        0x7f040026
    };

    public static final int GlobalSearchCorpus_allowShortcuts = 0x0;

    public static final int GlobalSearch[] = new int[] {
        0x7f0400da, 0x7f0400db, 0x7f0400dc, 0x7f0401ef, 0x7f0401f2, 0x7f0401fd
    };

    public static final int GlobalSearch_searchLabel = 0x4;

    public static final int GlobalSearch_searchEnabled = 0x3;

    public static final int GlobalSearch_defaultIntentData = 0x2;

    public static final int GlobalSearch_defaultIntentActivity = 0x1;

    public static final int GlobalSearch_defaultIntentAction = 0x0;

    public static final int GlobalSearch_settingsDescription = 0x5;

    public static final int Section[] = new int[] {
        0x7f04013c, 0x7f0401c2, 0x7f0401e9, 0x7f0401f5, 0x7f0401f6,
        0x7f0401f8, 0x7f04021e
    };

    public static final int Section_subsectionSeparator = 0x6;

    public static final int Section_sectionWeight = 0x5;

    public static final int Section_sectionId = 0x4;

    public static final int Section_indexPrefixes = 0x0;

    public static final int Section_noIndex = 0x1;

    public static final int Section_sectionFormat = 0x3;

    public static final int Section_schemaOrgProperty = 0x2;

    public static final int SectionFeature[] = new int[] {
        0x7f040109
    };

    public static final int SectionFeature_featureType = 0x0;

    public static final int IMECorpus[] = new int[] {
        0x7f04013e, 0x7f04020b, 0x7f040272, 0x7f040282, 0x7f040283,
        0x7f040284
    };

    public static final int IMECorpus_inputEnabled = 0x0;

    public static final int IMECorpus_userInputValue = 0x5;

    public static final int IMECorpus_userInputTag = 0x4;

    public static final int IMECorpus_userInputSection = 0x3;

    public static final int IMECorpus_toAddressesSection = 0x2;

    public static final int IMECorpus_sourceClass = 0x1;

    public static final int GlobalSearchSection[] = new int[] {
        0x7f0401f4, 0x7f0401f7
    };

    public static final int GlobalSearchSection_sectionType = 0x1;

    public static final int GlobalSearchSection_sectionContent = 0x0;

  }

}
